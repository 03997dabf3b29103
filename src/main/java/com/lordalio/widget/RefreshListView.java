/*
 * A ListView with an inflated footer row and a refresh state that a main-thread Handler drives. On
 * touch release, state 2 posts message 1, which sets state 3 and runs loadData() on a new thread.
 * That thread posts message 3, which resets the state to 0, selects row 1 and passes the result to
 * onDataLoaded on the Handler's looper thread. State 1 on release posts message 2, which only
 * resets the state and selects row 1. The footer shows expand or collapse labels, or an
 * empty-results look, and a tap on it is forwarded to onFooterClick.
 */
package com.lordalio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 列表刷新状态，3为正在刷新
	 */
	private int refreshState = 0;

	/** 列表滚动状态 */
	private int scrollState;

	private RelativeLayout footerView = null;
	private TextView footerText = null;
	private ImageView footerArrow = null;

	/** Whether the list shows all its rows: the footer offers to fold it ("收起"). */
	private boolean open = false;

	/**
	 * Holds the result of loadData(). It is written on the worker thread and read when message 3
	 * arrives.
	 */
	private Object refreshData = null;
	private RefreshListener refreshListener = null;

	/**
	 * 列表刷新过程处理对象
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshState = 3;
				new Thread() {
					public void run() {
						if (refreshListener != null) {
							refreshData = refreshListener.loadData();
						}
						Message message = refreshHandler.obtainMessage();
						message.what = 3;
						refreshHandler.sendMessage(message);
					}
				}.start();
				break;
			case 2:
				refreshState = 0;
				// Row 1 is selected after each refresh, just as in init and setAdapter.
				setSelection(1);
				break;
			case 3:
				refreshState = 0;
				setSelection(1);
				if (refreshListener != null) {
					refreshListener.onDataLoaded(refreshData);
				}
				break;
			}
		}
	};

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化加载更多部分
	 * 
	 * @param context
	 */
	void init(Context context) {
		footerView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.refresh_list_footer, null);
		addFooterView(footerView);
		footerText = (TextView) footerView
				.findViewById(R.id.refresh_list_footer_text);
		footerArrow = (ImageView) footerView
				.findViewById(R.id.iv_refresh_list_footer_arrow);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (refreshListener != null) {
					refreshListener.onFooterClick();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 默认选中
		setSelection(1);
		setOnScrollListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height is ignored and replaced with an AT_MOST spec of Integer.MAX_VALUE >>
		// 2, so the list's height follows its content rather than the parent's limit.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 触摸滚动离开顶部时复位状态；惯性滚动到顶部时重新选中第一项
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& firstVisibleItem != 0) {
			// A touch scroll away from the top cancels state 1, so a release afterwards posts
			// nothing.
			if (refreshState == 1) {
				refreshState = 0;
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0 && refreshState == 0) {
			// A fling that reaches row 0 while the list is idle is moved back to row 1.
			setSelection(1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Saved for onScroll, which treats touch scrolls and flings differently.
		this.scrollState = scrollState;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float eventY = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			eventY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			eventY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 松手时根据刷新状态通知处理
			if (refreshState == 2 || refreshState == 1) {
				new Thread() {
					public void run() {
						Message message = refreshHandler.obtainMessage();
						// refreshState is read again on the worker thread, so the message reflects
						// the state when that thread runs.
						if (refreshState == 2) {
							message.what = 1;
						} else {
							message.what = 2;
						}
						refreshHandler.sendMessage(message);
					}
				}.start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置列表“无更多结果”
	 */
	@SuppressLint("NewApi")
	public void setEmptyFootView(String emptyText) {
		// Turns the footer text into a full-size, left-aligned row with 15 dp of left padding and
		// an icon on its right.
		footerText.setText(emptyText);
		footerText.getLayoutParams().width = LayoutParams.FILL_PARENT;
		footerText.getLayoutParams().height = LayoutParams.FILL_PARENT;
		footerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		footerText.setPadding(DisplayUtil.dip2px(getContext(), 15),
				footerText.getPaddingTop(), footerText.getPaddingRight(),
				footerText.getPaddingBottom());
		footerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
				.getDrawable(R.drawable.refresh_footer_more_icon), null);
	}

	/**
	 * 设置列表底部
	 * 
	 * @param showMore
	 */
	public void setFootView(boolean showMore) {
		// Both branches set the same arrow drawable, so only the text and the open flag differ.
		// The arrow is shown again if hidEmptyFootView or finishFootView hid it.
		open = showMore;
		if (showMore) {
			footerText.setText("收起");
			footerArrow
					.setBackgroundResource(R.drawable.refresh_footer_arrow);
		} else {
			footerText.setText("查看更多");
			footerArrow
					.setBackgroundResource(R.drawable.refresh_footer_arrow);
		}
		if (footerArrow.getVisibility() == View.GONE) {
			footerArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 列表是否已展开
	 */
	public boolean isopen() {
		return open;
	}

	/**
	 * 清空“无更多结果”底部 (the reverse of setEmptyFootView)
	 */
	public void hidEmptyFootView() {
		// Clears the text and the icon that setEmptyFootView set, but not the size, gravity or
		// padding it changed.
		footerText.setText("");
		footerText.setCompoundDrawables(null, null, null, null);
		footerArrow.setVisibility(View.GONE);
	}

	/**
	 * 底部不再显示展开箭头
	 */
	public void finishFootView() {
		footerArrow.setVisibility(View.GONE);
	}

	/**
	 * 加回足部试图
	 */
	public void addFootView() {
		// The footer is added again only when no footer is attached, so repeated calls do not add
		// it twice.
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView);
		}
	}

	/**
	 * 移除足部试图
	 */
	public void removeFootView() {
		removeFooter();
	}

	/**
	 * 设置刷新监听
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 移除足部试图
	 */
	public void removeFooter() {
		// Any exception from removeFooterView is ignored, so removing a footer that is already
		// gone has no visible effect.
		try {
			removeFooterView(footerView);
		} catch (Exception e) {

		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setSelection(1);
	}

	/**
	 * 重置足部
	 */
	public void resetFooter() {
		removeFooter();
	}

	public interface RefreshListener {
		/**
		 * 底部点击事件发生
		 */
		void onFooterClick();

		/**
		 * 加载数据
		 */
		Object loadData();

		/**
		 * 数据加载完毕
		 */
		void onDataLoaded(Object data);
	}
}
