/*
 * A single-line styled notice that opens its link's target when tapped. The link comes either from
 * setData with a plain TextLink or from bindBookInfo, which builds the TextLink from book info and
 * reports a show event at once. Once book info is bound, each tap also reports a click event with
 * the same fields. A tap with no link bound only makes the SDK auto-track call.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.helper.analytics.ElementInfo;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NoticeView extends TextView {
	/**
	 * Stays null until setData or bindBookInfo runs, so the click handler checks it before
	 * launching.
	 */
	TextLink textLink;
	private HomePortletResult.BookInfo bookInfo;
	private String pageName;

	public NoticeView(Context context) {
		super(context);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		setTextSize(14);
		setSingleLine();
		int padding1 = DisplayUtil.dip2px(getContext(), 8);
		int padding2 = DisplayUtil.dip2px(getContext(), 6);
		setPadding(padding1, padding2, padding1, padding2);
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(getResources().getColor(R.color.main_color_4));
		setBackground(getResources().getDrawable(R.drawable.bg_6761));
		// Full width and wrap-content height, given as LinearLayout params.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (textLink != null) {
					RouteLauncher.launch(getContext(), textLink.getTarget());
					UmengAnalytics.onEvent(getContext(), "portlet_notice");
					// bookInfo is set only by bindBookInfo and is not cleared by setData. A link
					// set through setData alone therefore gets the route and the Umeng event but
					// no Sensors click event.
					if(bookInfo!=null){
						// 神策上报
						ElementInfo info = new ElementInfo(bookInfo.channelKey, bookInfo.channelName,
								pageName, pageName, bookInfo.getText(), bookInfo.getTarget(), "text");
						SensorsTracker.getInstance().trackEventWithBean("elementClick", info);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	public void setData(TextLink textLink) {
		this.textLink = textLink;
		// textLink must not be null, because its text is read right away.
		this.setText(textLink.getText());
	}

	public void bindBookInfo(HomePortletResult.BookInfo data, String pageName) {
		this.textLink = new TextLink(data.id,data.getTarget(),data.getText());
		this.setText(textLink.getText());
		
		// Assigned before the ElementInfo below reads these fields, and kept so that later clicks
		// report the same channel and page name.
		this.bookInfo = data;
		this.pageName = pageName;
		// 神策上报
		ElementInfo info = new ElementInfo(bookInfo.channelKey, bookInfo.channelName,
				pageName, pageName, bookInfo.getText(), bookInfo.getTarget(), "text");
		SensorsTracker.getInstance().trackEventWithBean("elementShow", info);
	}
}
