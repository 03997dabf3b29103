/*
 * Tracks the soft keyboard by watching the bottom of the activity's visible window frame on every
 * global layout, and sizes the emoji panel in FaceRelativeLayout to match. The first layout
 * records a baseline bottom. Later layouts keep the last two distinct bottoms and compare them
 * with that baseline to decide whether the keyboard opened, closed or resized. Measured heights
 * are stored in AppPrefs under the default input method id, and showFaceLayout reads them back to
 * give the panel the keyboard's height.
 */
package com.lordalio.module.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lordalio.application.TangYuanApp;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.emoticon.FaceRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
	private Rect visibleFrame = new Rect();
	/**
	 * MIN_VALUE means no layout has been seen yet. Afterwards this holds the baseline bottom,
	 * taken as the keyboard-hidden position.
	 */
	private int lastBottom = Integer.MIN_VALUE;
	/**
	 * Zero means not yet measured by this instance; the first two-entry history fills it in.
	 */
	private int keyboardHeight = 0;
	private boolean keyboardVisible = false;
	private Activity activity;
	private FaceRelativeLayout faceLayout;
	private String defaultInputMethod;
	
	public KeyboardHeightObserver(Context context, FaceRelativeLayout layout) {
		if(context instanceof Activity)
			this.activity = (Activity)context;
		faceLayout = layout;
		// The input method id is the AppPrefs key, so each keyboard gets its own stored height.
		defaultInputMethod = Settings.Secure.getString(TangYuanApp.getInstance().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
	}
	
	public boolean isKeyboardVisible() {
		return keyboardVisible;
	}

	public void hideFaceLayout() {
		ViewGroup.LayoutParams params = faceLayout.getLayoutParams();
		if(params.height!=0){
			params.height = 0;
		}
		// While the keyboard is up no layout is requested here; the zero height takes effect at
		// the next layout pass.
		if(!isKeyboardVisible()){
			faceLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					faceLayout.requestLayout();
				}
			}, 100);
		}
	}

	public void showFaceLayout() {
		ViewGroup.LayoutParams params = faceLayout.getLayoutParams();
		if (params.height <= 0) {
			// Only a panel at height 0 or less is resized, to the height stored for the current
			// input method.
			params.height = (int)(float)AppPrefs.getInstance().getIntPrefWithDefault(getDefaultInputMethod());
			if (!isKeyboardVisible())
				faceLayout.requestLayout();
		}
	}

	private ArrayList<Integer> bottomHistory = new ArrayList<>(2);
	
	@Override
	public void onGlobalLayout() {
		// Without an Activity context the observer never measures anything.
		if(activity==null)
			return;
		
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		if (lastBottom == Integer.MIN_VALUE) { // 第一次进入，初始化
			lastBottom = visibleFrame.bottom;
		} else {
			//更新底部位置
			if(bottomHistory.size()==0){
				bottomHistory.add(visibleFrame.bottom);
			}else{//历史中的底部位置与当前的底部位置不同时才更新，以本次为准，每次只保存两条记录
				// An unchanged bottom means nothing moved, so the method returns early. Otherwise
				// the loop removes every entry but the last: [a, b] becomes [b], and adding c
				// gives [b, c]. A single [a] is kept and becomes [a, c].
				if(bottomHistory.get(bottomHistory.size()-1)!=visibleFrame.bottom){
					Iterator<Integer> it = bottomHistory.iterator();
					while(it.hasNext()){
						it.next();
						if(it.hasNext()){
							it.remove();
						}
					}
					bottomHistory.add(visibleFrame.bottom);
				}else{
					return;
				}
			}
			
			if(bottomHistory.size() >= 2){
				int firstBottom = bottomHistory.get(0);
				int secondBottom = bottomHistory.get(bottomHistory.size()-1);
				// First measurement: with baseline 1920 and current bottom 1200 the height is 720.
				// It is saved, and the emoji container reset, only if it differs from the stored
				// value.
				if (keyboardHeight == 0) {
					keyboardHeight = lastBottom - secondBottom;
					int height = AppPrefs.getInstance().getIntPrefWithDefault(getDefaultInputMethod());
					if(keyboardHeight!=height){//轮盘的高度和小键盘的高度不一样，写入配置文件
						AppPrefs.getInstance().setIntPref(getDefaultInputMethod(), keyboardHeight);
						faceLayout.resetEmojiContainerHeight();
					}
				}
				// Previous bottom at baseline means the keyboard just opened, and current bottom
				// at baseline means it closed. Both off baseline means its height changed: [1200,
				// 1100] against 1920 gives 820.
				if (firstBottom == lastBottom) {
					keyboardVisible = true;
				} else if (secondBottom == lastBottom) {
					keyboardVisible = false;
				} else {//键盘高度变化，更新并保存键盘高度
					keyboardVisible = true;
					keyboardHeight = lastBottom - secondBottom;
					AppPrefs.getInstance().setIntPref(getDefaultInputMethod(), keyboardHeight);
					faceLayout.resetEmojiContainerHeight();
				}
			}
		}
	}

	public String getDefaultInputMethod() {
		return defaultInputMethod != null ? defaultInputMethod : "";
	}

}
