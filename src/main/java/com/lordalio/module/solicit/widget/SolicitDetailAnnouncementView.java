/*
 * A banner that shows one announcement at a time in a TextSwitcher, sliding each new line up from
 * below. With more than one announcement it rotates through them every intervalMillis. setData
 * shows the first item and starts the loop. A Handler then shows the item at currentIndex, moves
 * the index on with wrap-around and posts itself again. A tap on the banner launches the action of
 * the announcement that was last shown, if that action is not blank. stopRotation clears every
 * pending message and ends the loop.
 */
package com.lordalio.module.solicit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 征文详情页的通告区域 滚动显示多个通告内容
 */
public class SolicitDetailAnnouncementView extends FrameLayout implements
		ViewSwitcher.ViewFactory {
	private Context context;
	/**
	 * Index of the next announcement the handler will show, not the one on screen.
	 */
	private int currentIndex = 0;
	private TextSwitcher textSwitcher;
	/**
	 * Delay in milliseconds between two announcements.
	 */
	private int intervalMillis = 3000;

	private String currentText;
	private String currentAction; // 当前显示的通告的行为，根据该字段通过行为解析器进行跳转

	private List<EssaycontestAnnouncement> announcements = new ArrayList<EssaycontestAnnouncement>();

	/**
	 * Each message shows the item at currentIndex and moves the index on modulo the list size,
	 * then posts itself again. For example, with 3 items, setData shows item 0 and schedules index
	 * 1. The handler then shows 1, 2, 0, 1 and so on. The message code is not read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentText = announcements.get(currentIndex).getText();
			currentAction = announcements.get(currentIndex).getAction();
			textSwitcher.setText(currentText);
			currentIndex = (currentIndex + 1) % announcements.size();
			handler.sendEmptyMessageDelayed(currentIndex, intervalMillis);
		}
	};

	public SolicitDetailAnnouncementView(Context context) {
		this(context, null);
	}

	public SolicitDetailAnnouncementView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SolicitDetailAnnouncementView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// Inflated without attaching, then added by hand as this frame's only child.
		View convertView = LayoutInflater.from(context).inflate(R.layout.solicit_notice_board, this, false);
		this.addView(convertView);

		textSwitcher = (TextSwitcher) convertView.findViewById(R.id.new_notice);

		textSwitcher.setFactory(this);
		// The new text enters from one parent height below and slides to its place. The old text
		// leaves upward by one parent height. Both moves take 400 ms.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
				1f, Animation.RELATIVE_TO_PARENT, 0f);
		in.setDuration(400);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, -1f);
		out.setDuration(400);
		textSwitcher.setInAnimation(in);
		textSwitcher.setOutAnimation(out);

		setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				if(StringUtil.isNotBlank(currentAction)){
					RouteLauncher.launch(context, currentAction);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(context);
		textView.setSingleLine();
		textView.setTextSize(14);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(context.getResources().getColor(
				R.color.topicSortBg1));
		return textView;
	}

	/**
	 * 设置要显示的公告数据 
	 */
	public void setData(List<EssaycontestAnnouncement> announcements) {
		this.announcements = announcements;
		// Pending messages are removed before the new list is used, so two rotation loops never
		// run together.
		stopRotation(); //停止之前的轮询
		currentIndex = 0;
		// With an empty list nothing new is shown. The previous text and action stay.
		if (announcements.size() != 0) {
			currentText = announcements.get(currentIndex).getText();
			currentAction = announcements.get(currentIndex).getAction();
			textSwitcher.setText(currentText);
		}
		// The loop starts only for two or more items. A single announcement stays fixed.
		if (announcements.size() > 1) {
			currentIndex = (currentIndex + 1) % announcements.size();
			handler.sendEmptyMessageDelayed(currentIndex, intervalMillis);
		}
	}
	
	/**
	 * Removes every message and callback on this handler, which halts the rotation until setData
	 * starts it again.
	 */
	public void stopRotation(){
		handler.removeCallbacksAndMessages(null);
	}

}
