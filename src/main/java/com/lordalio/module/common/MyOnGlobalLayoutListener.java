/*
 * Detects when the soft keyboard is shown or hidden by reading the bottom of the window's visible
 * frame on every global layout. The first reading is taken as the full height with no keyboard.
 * Later readings are kept as a two-entry history, and each change compares the old and new bottom
 * with that full height to set isKeyboardOpen and derive keyboardHeight. The height is stored per
 * input method through TangYuanSharedPrefUtils, and the emoji panel is resized when it changes.
 * setInputActionBlockVisible and setInputActionBlockGone size that panel to the stored height or
 * to zero.
 */
package com.lordalio.module.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lordalio.application.TangYuanApp;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.emoticon.FaceRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 监听软键盘的弹出
 */
public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private Activity activity;

	private Rect rect = new Rect(); // 保存了最新的屏幕大小
	private int maxParentHeight = Integer.MIN_VALUE;// 刚启动应用时的高度，相当于没有软键盘
	private int keyboardHeight = 0;// 当前输入法的高度

	private boolean isKeyboardOpen = false; // 表示软键盘是否打开
	private ArrayList<Integer> heightList = new ArrayList<Integer>(2);// 屏幕高度，至少需要两个值才能判断出软件键盘的显示
	private String currentInputMethod;// 当前输入法
	private FaceRelativeLayout boardInputEmojis; // 要显示的底部区域

	public MyOnGlobalLayoutListener(Context context,FaceRelativeLayout boardInputEmojis) {
		// A context that is not an Activity leaves activity null, and onGlobalLayout then does
		// nothing.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		this.boardInputEmojis = boardInputEmojis;
		// Null when the setting is absent; getCurrentInputMethod maps that to an empty key.
		this.currentInputMethod = Settings.Secure.getString(
				TangYuanApp.getInstance().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
	}

	@Override
	public void onGlobalLayout() {
		if (activity != null) {
			// 获取应用窗口的可见区域大小，显示部分（排除按钮）
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

			// The first layout only records the baseline, so detection assumes the keyboard is
			// hidden when the listener first fires.
			if (maxParentHeight == Integer.MIN_VALUE) {
				maxParentHeight = rect.bottom;
			} else {
				if (heightList.size() == 0) {
					heightList.add(rect.bottom);
				} else {
					// An unchanged bottom returns early, so the history and state change only on a
					// real resize.
					if (heightList.get(heightList.size() - 1) == rect.bottom) {
						// 如果当前和结果一样，则忽略
						return;
					}

					// 只保留上一个值和最新值

					Iterator<Integer> it = heightList.iterator();
					// Removes every element except the last, so after the add below the list is
					// exactly [previous, latest].
					while (it.hasNext()) {
						it.next();
						if (it.hasNext()) {
							it.remove();
						}
					}
					heightList.add(rect.bottom);
				}

				// After the first non-baseline reading the list holds one value, so nothing is
				// decided until a second, different bottom arrives.
				if (heightList.size() >= 2) {
					int oldH = heightList.get(0); // 旧的高度
					int newH = heightList.get(heightList.size() - 1);
					
					
					/*
					 * 首次计算键盘高度，与记录不一致时保存
					 */
					if(keyboardHeight == 0){
						// Example: a baseline of 1920 and a new bottom of 1100 give keyboardHeight
						// 820. If newH equals the baseline, the result is 0 and this block runs
						// again on the next change.
						keyboardHeight = this.maxParentHeight - newH;
						// Reads and saves the stored height under the method captured in the
						// constructor.
						int savedHeight = TangYuanSharedPrefUtils.getInstance().getSoftInputMethodHeight(getCurrentInputMethod());

						if (keyboardHeight != savedHeight) {
							TangYuanSharedPrefUtils.getInstance().saveSoftInputMethodHeight(getCurrentInputMethod(),keyboardHeight);
							boardInputEmojis.resetEmojiContainerHeight();
						}
					}
					
					// Leaving the baseline means the keyboard opened, and returning to it means it
					// closed; with baseline 1920, [1920, 1100] marks it open and [1100, 1920]
					// marks it closed.
					if (oldH == maxParentHeight) {
						isKeyboardOpen = true;
					} else if (newH == maxParentHeight) {
						isKeyboardOpen = false;
					} else {
						// 新旧高度都不是最大高度时视为键盘打开，并重新记录键盘高度
						isKeyboardOpen = true;

						// Covers a resize while the keyboard is open, such as a taller keyboard:
						// [1100, 1000] with baseline 1920 stores 920.
						this.keyboardHeight = maxParentHeight - newH;
						TangYuanSharedPrefUtils.getInstance().saveSoftInputMethodHeight(getCurrentInputMethod(),keyboardHeight);
						boardInputEmojis.resetEmojiContainerHeight();
					}
					
				}
			}
		}
	}

	/**
	 * 设置Action区块的高度为键盘的高度
	 */
	public void setInputActionBlockVisible() {
		ViewGroup.LayoutParams layoutParams = boardInputEmojis.getLayoutParams();
		// Only a collapsed panel is resized; a panel that already has a positive height keeps it.
		if (layoutParams.height <= 0) {
			float softInputmethodheight = TangYuanSharedPrefUtils.getInstance().getSoftInputMethodHeight(getCurrentInputMethod());
			layoutParams.height = (int) softInputmethodheight;

			if (!isKeyboardOpen()) {
				boardInputEmojis.requestLayout();
			}
		}
	}

	/**
	 * 设置Action区块的高度为0
	 */
	public void setInputActionBlockGone() {
		ViewGroup.LayoutParams layoutParams = boardInputEmojis.getLayoutParams();
		if (layoutParams.height != 0) {
			layoutParams.height = 0;
		}
		if (!isKeyboardOpen()) {
			// 延迟重新布局
			boardInputEmojis.postDelayed(new Runnable() {
				@Override
				public void run() {
					boardInputEmojis.requestLayout();
				}
			}, 100);
		}

	}

	public String getCurrentInputMethod() {
		// Never returns null, so the result can serve as a preferences key.
		return currentInputMethod == null ? "" : currentInputMethod;
	}

	public boolean isKeyboardOpen() {
		return isKeyboardOpen;
	}

	public int getKeyboardHeight() {
		return keyboardHeight;
	}

}
