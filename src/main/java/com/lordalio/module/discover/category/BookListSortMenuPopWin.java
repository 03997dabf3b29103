/*
 * Builds a popup menu with three sort options, whose taps are reported to one listener as the
 * strings "choice", "heat" or "time". The "choice" button and its divider can be shown or hidden
 * together. The popup is a third of the screen wide and wraps its height. When it is built on an
 * Activity, closing it resets that Activity window's alpha to 1.0.
 */
package com.lordalio.module.discover.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;

public class BookListSortMenuPopWin extends PopupWindow {
	private Context context;
	private View menuView;// 菜单显示View
	private Button btnSortByChoice;
	private View separationLine;// 主编推荐按钮与热门按钮分隔线
	private Button btnSortByHeat;
	private Button btnSortByTime;

	private OnBooksSortMenuClickListener menuItemClickListener;

	public BookListSortMenuPopWin(Context ctx) {
		this(ctx, false);
	}

	/**
	 * Listeners are wired before showChoiceItem runs, and both need the views found just above, so
	 * those lookups must come first.
	 */
	public BookListSortMenuPopWin(Context ctx, boolean isShowChoiceItem) {
		this.context = ctx;
		menuView = LayoutInflater.from(context).inflate(
				R.layout.popwin_books_sort_menu, null);
		btnSortByChoice = (Button) menuView
				.findViewById(R.id.btn_books_sort_by_choice);
		separationLine = menuView.findViewById(R.id.line_bottom_books_sort_by_choice);
		btnSortByHeat = (Button) menuView
				.findViewById(R.id.btn_books_sort_by_heat);
		btnSortByTime = (Button) menuView
				.findViewById(R.id.btn_books_sort_by_time);
		setActionListener();
		showChoiceItem(isShowChoiceItem);
		// 设置弹出窗体的View
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(DisplayUtil.getScreenSize(ctx)[0] / 3);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setBackgroundDrawable(new BitmapDrawable());
		// Outside-touchable together with focusable lets a tap outside the popup or the Back key
		// close it, which then fires the dismiss listener below.
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// The reset needs an Activity's window, so with any other Context no dismiss listener is
		// installed.
		if (context instanceof Activity) {
			this.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// 当pop窗口被关闭时，获取当前context所在的window，将透明度设置回1.0f
					WindowManager.LayoutParams params = ((Activity) context)
							.getWindow().getAttributes();
					params.alpha = 1.0f;
					((Activity) context).getWindow().setAttributes(params);
				}
			});
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden choice row takes no space; this may be called
	 * again after construction to toggle the row.
	 */
	public void showChoiceItem(boolean isShow) {
		if (isShow) {
			btnSortByChoice.setVisibility(View.VISIBLE);
			separationLine.setVisibility(View.VISIBLE);
		} else {
			btnSortByChoice.setVisibility(View.GONE);
			separationLine.setVisibility(View.GONE);
		}
	}

	private void setActionListener() {
		/** 推荐支持 */
		btnSortByChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a listener is set are ignored, and a tap does not close the popup by
				// itself; closing is left to the listener.
				if (menuItemClickListener != null) {
					menuItemClickListener.onItemClick("choice");
				}
			}
		});

		/** 热门点击 */
		btnSortByHeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onItemClick("heat");
				}
			}
		});
		/** 最新 */
		btnSortByTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onItemClick("time");
				}
			}
		});
	}

	/**
	 * 设置菜单项点击监听器
	 * 
	 * @param listener
	 */
	public void setOnBooksSortMenuClickListener(
			OnBooksSortMenuClickListener listener) {
		// Replaces any earlier listener; passing null silences all three buttons.
		this.menuItemClickListener = listener;
	}

	/** 书籍排序菜单监听器 */
	public interface OnBooksSortMenuClickListener {
		/** 无返回参数 */
		void onItemClick(String type);
	}
}
