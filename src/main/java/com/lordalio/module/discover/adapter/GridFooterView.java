/*
 * Footer row that shows one of four states. setStatus hides it (HIDE), shows it without its
 * spinner (MORE, BADNETWORK) or with the spinner (LOADING), and records the status so getStatus
 * can report it. init inflates the layout into this view and starts in MORE.
 */
package com.lordalio.module.discover.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lordalio.R;

public class GridFooterView extends LinearLayout {

	public static final int HIDE = 0;
	public static final int MORE = 1;
	public static final int LOADING = 2;
	public static final int BADNETWORK = 3;

	private Context mContext;
	private ProgressBar progressBar;
	private int curStatus;

	private OnClickListener ml;

	public GridFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public GridFooterView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_list_no_connect,
				this, true);
		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		// Must run after progressBar is looked up, because every visible state touches it.
		setStatus(MORE);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		ml = l;
		super.setOnClickListener(ml);
	}

	public void setStatus(int status) {
		// Stored even for values outside the four constants, which leave visibility unchanged.
		curStatus = status;
		switch (status) {
		case HIDE:
			setVisibility(View.GONE);
			break;
		case MORE:
			progressBar.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			break;
		case LOADING:
			progressBar.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			break;
		case BADNETWORK:
			// 网络错误
			progressBar.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			break;
		}
	}

	public int getStatus() {
		return curStatus;
	}

}
