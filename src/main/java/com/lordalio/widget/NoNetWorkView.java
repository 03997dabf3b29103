/*
 * Builds in code a centred vertical layout of a message and a refresh button. The two
 * setOnRefreshListener overloads fill separate slots, one for each listener type. A click calls
 * the interface listener first, then the abstract-class one, and skips any that are unset. show
 * and hide switch between VISIBLE and GONE.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of content that could not load for want of a network: a message and a refresh
 * button, which calls the listener set with setOnRefreshListener.
 */
public class NoNetWorkView extends LinearLayout {

	public interface NetErrorRefreshListener {
		void onRefresh();
	}

	public static abstract class OnRefreshListener {
		public abstract void noNetWorkRefresh();
	}

	private NetErrorRefreshListener netErrorRefreshListener;

	private OnRefreshListener onRefreshListener;

	public NoNetWorkView(Context context) {
		this(context, null);
	}

	public NoNetWorkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TextView message = new TextView(context);
		message.setText("网络不给力，请检查网络设置");
		message.setGravity(Gravity.CENTER);
		addView(message);
		Button refresh = new Button(context);
		refresh.setText("刷新");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 12 dp gap, turned into pixels with the display density.
		params.topMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
		addView(refresh, params);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (netErrorRefreshListener != null) {
					netErrorRefreshListener.onRefresh();
				}
				if (onRefreshListener != null) {
					onRefreshListener.noNetWorkRefresh();
				}
			}
		});
	}

	/**
	 * Null clears only this slot; the other listener type is kept.
	 */
	public void setOnRefreshListener(NetErrorRefreshListener listener) {
		this.netErrorRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// GONE also frees the layout space, unlike INVISIBLE.
		setVisibility(GONE);
	}
}
