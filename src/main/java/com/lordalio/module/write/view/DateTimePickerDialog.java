/*
 * Bottom-sheet dialog for picking a publish time from three wheels: a day among 180 consecutive
 * days, an hour from 0 to 23, and a minute in 5-minute steps. The constructor inflates the layout
 * and fills the wheels once. The defaults point to the first 5-minute mark after the current time
 * plus 30 minutes, and setSelectedTime can then move the wheels to a saved time. Each wheel
 * callback stores its value and refreshes the label from getSelectedTime, which is the sum of the
 * three values. Slide-in and slide-out animations set flags that block touches and Back while they
 * run, and dismiss waits for the slide-out to finish before closing.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发布时间选择
 */
public class DateTimePickerDialog extends BaseDialog implements android.view.View.OnClickListener {

	private View contentView;		// 内容View
	private View closeView;        // 关闭View
	private TextView clearButton;        // 清除按钮
	private TextView timeText;        // 时间
	private TextView confirmButton;        // 完成按钮
	private WheelView dayWheel;        // 选择日期
	private WheelView hourWheel;        // 选择  24小时
	private WheelView minuteWheel;        // 选择 5分钟
	private VipTopGradeView vipGradeView;
	private Context context;

	private Animation slideInAnimation;     // 动画
	private Animation slideOutAnimation;

	/**
	 * True only while the slide-in (entering) or slide-out (exiting) animation runs;
	 * dispatchTouchEvent and onBackPressed ignore input while either flag is set.
	 */
	private boolean entering = false;
	private boolean exiting = false;

	private long animDuration = 350L;
	/**
	 * Stays 0 until setSelectedTime receives a non-zero time; the clear button calls onClear only
	 * when this is non-zero.
	 */
	private long savedTime;		// 已设置的发布时间
	private long dayMillis = 24L * 60L * 60L * 1000L;  // 一天的毫秒


	private long hourMillis = 1L * 60L * 60L * 1000L;  // 一小时包含的毫秒
	private long minuteMillis = 1L * 60L * 1000L;      // 一分钟包含的毫秒
	private int minuteStep = 5; // 5分钟为刻度
	private int leadMinutes = 30;      // 发布时间至少提前的分钟数

	/**
	 * One-element parallel arrays passed to dayWheel.setData: an item index, its suffix and its
	 * color, all filled in initWheels.
	 */
	private int[] dayIndexes = new int[1];
	private CharSequence[] daySuffixes = new CharSequence[1];
	private int[] dayColors = new int[1];

	/**
	 * Each label list pairs index by index with its value list of millisecond amounts.
	 */
	private ArrayList<String> minuteLabels = new ArrayList<String>();
	private ArrayList<Long> minuteValues = new ArrayList<Long>();
	private ArrayList<String> hourLabels = new ArrayList<String>();
	private ArrayList<Long> hourValues = new ArrayList<Long>();
	private ArrayList<String> dayLabels = new ArrayList<String>();
	private ArrayList<Long> dayValues = new ArrayList<Long>();

	/**
	 * The current value of each wheel; their sum is the chosen timestamp. dayTime is an absolute
	 * epoch time near the start of the day, while hourTime and minuteTime are offsets within that
	 * day.
	 */
	private long dayTime;      // 天
	private long hourTime;     // 小时
	private long minuteTime;   // 分钟

	private TimeSelectListener listener;  // 时间选择监听

	// 显示时间
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm 发布");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");


	public DateTimePickerDialog(Context context) {
		super(context);
		this.context = context;
		// Slides in from one full own height below (Y goes from 1 to 0) and slides out the reverse
		// way, which suits the bottom gravity set in onStart.
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);

		contentView = View.inflate(context, R.layout.widget_date_time_picker, null);

		closeView = contentView.findViewById(R.id.iv_close);
		closeView.setOnClickListener(this);
		clearButton = (TextView) contentView.findViewById(R.id.tv_clear);
		clearButton.setOnClickListener(this);
		timeText = (TextView) contentView.findViewById(R.id.tv_time_show);

		confirmButton = (TextView) contentView.findViewById(R.id.tv_complete);
		confirmButton.setOnClickListener(this);

		dayWheel = (WheelView) contentView.findViewById(R.id.wv_day);
		hourWheel = (WheelView) contentView.findViewById(R.id.wv_hour);
		minuteWheel = (WheelView) contentView.findViewById(R.id.wv_minute);

		vipGradeView = (VipTopGradeView) contentView.findViewById(R.id.vipGradeView);
		
		setCanceledOnTouchOutside(true);

		// The wheels are filled here, so setSelectedTime can be called right after construction.
		initWheels();
	}

	@Override
	public View createContentView() {
		return contentView;
	}

	private void initWheels() {
		// 先按照最早可选的时间
		Date now = new Date();
		// Shifts by the 30-minute lead so that every default below is computed from the earliest
		// allowed time.
		now.setTime(now.getTime() + minuteMillis * leadMinutes);
		// 刻度
		for (int i = 0; i < 60; i += minuteStep) {
			minuteLabels.add((i < 10 ? "0" : "") + i);
			minuteValues.add(i * minuteMillis);
		}
		minuteWheel.setItems(minuteLabels, minuteValues);
		minuteWheel.setOnSelectListener(new WheelView.ItemSelectListener() {
			@Override
			public void onItemSelected(long value, String label) {
				minuteTime = value;
				timeText.setText(fullDateFormat.format(new Date(getSelectedTime())));
			}
		});
		// Picks the next 5-minute mark after the shifted time. For example, a shifted 15:10 gives
		// index (10/5+1)%12 = 3, which is "15". A shifted 15:57 gives (11+1)%12 = 0, which is
		// "00", so the hour must advance below.
		minuteWheel.setDefault((now.getMinutes() / minuteStep + 1) % 12);
		minuteTime = minuteValues.get((now.getMinutes() / minuteStep + 1) % 12);

		for (int i = 0; i < 24; i++) {
			hourLabels.add(i + "");
			hourValues.add(i * hourMillis);
		}
		hourWheel.setItems(hourLabels, hourValues);
		hourWheel.setOnSelectListener(new WheelView.ItemSelectListener() {
			@Override
			public void onItemSelected(long value, String label) {
				hourTime = value;
				timeText.setText(fullDateFormat.format(new Date(getSelectedTime())));
			}
		});
		// Matches the minute wrap to index 0 above: a shifted 15:57 defaults to hour 16, and 23:57
		// wraps to hour 0.
		if (now.getMinutes() >= 60 - minuteStep) {
			hourWheel.setDefault((now.getHours() + 1) % 24);
			hourTime = hourValues.get((now.getHours() + 1) % 24);
		} else {
			hourWheel.setDefault(now.getHours());
			hourTime = hourValues.get(now.getHours());
		}

		dayIndexes[0] = 0;
		daySuffixes[0] = " (今天)";
		// Item 0 gets the " (今天)" suffix and the hint color.
		dayColors[0] = context.getResources().getColor(R.color.text_hint_color);

		long startDay = now.getTime();
		long currentDay = 0L;

		// 生成180天的日期，每项为当天零点
		for (int i = 0; i < 180; i++) {
			if (i == 0) {
				// Removes the shifted time's hours and minutes but keeps its seconds and
				// milliseconds. Each day value therefore sits less than a minute after the start
				// of its day, which is why setSelectedTime matches days with a one-minute
				// tolerance.
				currentDay = startDay + i * dayMillis - now.getHours() * hourMillis - now.getMinutes() * minuteMillis;
			} else {
				currentDay += dayMillis;
			}
			dayValues.add(currentDay);
			// From here on, now is used only to format labels; its time fields were read before
			// this loop.
			now.setTime(currentDay);
			dayLabels.add(dayFormat.format(now));
		}
		Date today = new Date();
		dayWheel.setData(dayIndexes, daySuffixes, dayColors);
		dayWheel.setItems(dayLabels, dayValues);
		dayWheel.setOnSelectListener(new WheelView.ItemSelectListener() {
			@Override
			public void onItemSelected(long value, String label) {
				dayTime = value;
				timeText.setText(fullDateFormat.format(new Date(getSelectedTime())));
			}
		});

		// Uses the real clock, not the lead-shifted one. From 23:25 (60 - 30 - 5) until the
		// lead-shifted time passes midnight, the default day is index 1.
		if (today.getHours() == 23 && today.getMinutes() >= 60 - leadMinutes - minuteStep
				&& today.getMinutes() < 60 - leadMinutes) {
			dayWheel.setDefault(1);
			dayTime = dayValues.get(1);
		} else {
			dayWheel.setDefault(0);
			dayTime = dayValues.get(0);
		}
		// Shows the default time before any wheel is moved.
		timeText.setText(fullDateFormat.format(new Date(getSelectedTime())));
		
		vipGradeView.updateData(false, VipItemId2Title.ITEM_ID_8.getItem_id());
	}

	/**
	 * Plays the slide-out animation and calls dismissDialog from onAnimationEnd, so the dialog
	 * stays visible until the slide finishes.
	 */
	protected void initWindow() {
		if (slideOutAnimation != null) {
			slideOutAnimation.setDuration(animDuration);
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					exiting = true;
				}

				public void onAnimationEnd(Animation animation) {
					exiting = false;
					dismissDialog();
				}

				public void onAnimationRepeat(Animation animation) {
				}
			});
			contentLayout.startAnimation(slideOutAnimation);
		} else {
			dismissDialog();
		}
	}

	@Override
	public void dismiss() {
		// Sends dismissal through the exit animation instead of closing at once.
		initWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consumes every touch while an animation runs, so no wheel or button reacts mid-slide.
		if (entering || exiting) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	public long getSelectedTime() {
		// For example, today's day value plus 15 × 3,600,000 plus 15 × 60,000 gives today at
		// 15:15.
		return dayTime + hourTime + minuteTime ;
	}

	protected void animateShow() {
		if (slideInAnimation != null) {
			slideInAnimation.setDuration(animDuration);
			slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					entering = true;
				}

				public void onAnimationEnd(Animation animation) {
					entering = false;
				}

				public void onAnimationRepeat(Animation animation) {
				}
			});
			contentLayout.startAnimation(slideInAnimation);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The slide-in starts each time the dialog is attached to a window.
		animateShow();
	}

	@Override
	public void onBackPressed() {
		if (!entering && !exiting) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		rootLayout.setGravity(Gravity.BOTTOM);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_clear: {
				dismiss();
				// dismiss runs first; onClear fires only when a saved time exists, so clearing an
				// empty selection notifies nobody.
				if (listener != null && savedTime!= 0) {
					listener.onClear();
				}
			}
			break;
			case R.id.iv_close: {
				dismiss();
			}
			break;
			case R.id.tv_complete: {
				dismiss();
				if (listener != null) {
					// The listener receives the sum of the three wheel values as epoch
					// milliseconds.
					listener.onConfirm(getSelectedTime());
				}
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void setSelectedTime(long time) {
		savedTime = time;
		// A time of zero leaves the default wheels and the clear button text unchanged.
		if(time != 0){
			clearButton.setText("清除");
			Date dateTime = new Date(time);
			timeText.setText(fullDateFormat.format(dateTime));
				
			// Minutes round down to a 5-minute mark, so 17 gives index 3, which is "15"; the label
			// above still shows the exact time.
			minuteWheel.setDefault(dateTime.getMinutes() / minuteStep);
			minuteTime = minuteValues.get(dateTime.getMinutes() / minuteStep);
			
			hourWheel.setDefault(dateTime.getHours());
			hourTime = hourValues.get(dateTime.getHours());
			
			// Subtracting the offsets leaves the day part, which is compared with each day value.
			// If no day value lies within one minute of it, index 0 is used.
			long dayTimeLong = time - minuteTime - hourTime;
			int dayOffsetValue = 0;
			for (int i = 0; i < dayValues.size(); i++) {
				long dayvalue = dayValues.get(i);
				if(Math.abs(dayvalue - dayTimeLong) < minuteMillis){
					dayOffsetValue = i;
					break;
				}
			}
			dayWheel.setDefault(dayOffsetValue);
			dayTime = dayValues.get(dayOffsetValue);
		}
	}
	
	public void setListener(TimeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean prepareContent() {
		return true;
	}

	public interface TimeSelectListener {
		void onConfirm(long time);
		void onClear();
	}
}
