/*
 * A bottom dialog with date, hour and minute wheels for choosing a publish time. Each wheel item
 * carries a millisecond id: a day start, an hour offset or a minute offset. getSelecedTime adds
 * the three selected ids together. initData builds the wheels and selects the first 5-minute slot
 * at least 30 minutes ahead, and setPublishTime can move the wheels to an existing time. Finish
 * reports the sum to the listener, while cancel reports only when a time was set. Slide-in and
 * slide-out animations block touches and the back key while they run, and the real dismissal waits
 * until the slide-out ends.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimingPublishDialog extends BaseDialog implements android.view.View.OnClickListener {
	
	private TextView titleTextView,cancelTextView,finishTextView;
	
	private View view_timing_title;

	private View rootView;
	
	private boolean isInnerShowAnim,isInnerDismissAnim;
	
	private Animation innerShowAnim,innerDismissAnim;
	
	private long innerAnimDuration = 350;
	
	/**
	 * Millisecond units; the wheel ids are built from them and summed directly.
	 */
	private long MILLIS_OF_DAY = 24 * 60 * 60 * 1000L;
	private long MILLIS_OF_HOUR = 60 * 60 * 1000L;
	private long MILLIS_OF_MIN = 60 * 1000L;
	
	/**
	 * A 5-minute step gives 12 minute items (00, 05, … 55), which is why minute indexes wrap with
	 * % 12.
	 */
	private int MIN_STEP = 5;
	private int DELAY_MINS = 30;
	
	private WheelView dateWheelView,minWheelView,hourWheelView;
	private VipTopGradeView vipInfoTopView;
	
	/**
	 * Parallel one-entry arrays handed to the date wheel's setData, pairing index 0 with a suffix
	 * text and a color.
	 */
	private int[] addedIndex = new int[1];
	private CharSequence[] addedText = new CharSequence[1];
	private int[] addedColor = new int[1];
	
	private ArrayList<String> minData = new ArrayList<String>();
	private ArrayList<Long> minDataIds = new ArrayList<Long>();
	
	private ArrayList<String> hourData = new ArrayList<String>();
	private ArrayList<Long> hourDataIds = new ArrayList<Long>();
	
	private ArrayList<String> dateData = new ArrayList<String>();
	private ArrayList<Long> dateDataIds = new ArrayList<Long>();
	
	/**
	 * A value of 0 means no earlier time; onClick fires onCancelClick only when this is nonzero.
	 */
	private long publishTime;// 原发布时间，在选择器中定位的是当此时间
	
	/**
	 * These hold the three selected wheel ids that getSelecedTime adds together.
	 */
	private long selectedTimeOfMin,selectedTimeOfHour,selectedTimeOfDay;
	
	private SimpleDateFormat publishTimeSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm 发布");
	private SimpleDateFormat dateSimpleDateFormat = new SimpleDateFormat("MM月dd日");
	
	private Context context;
	
	public TimingPublishDialog(Context context) {
		super(context);
		this.context = context;
		// Show moves from one full own height below into place (Y 1 to 0); dismiss is the reverse.
		innerShowAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);

		innerDismissAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		// Inflated once here and handed back by createContentView; initData needs these views
		// looked up first.
		rootView = View.inflate(context, R.layout.layout_timing_publish_popwindow, null);
		view_timing_title = rootView.findViewById(R.id.view_timing_title);
		view_timing_title.setOnClickListener(this);
		cancelTextView = (TextView)rootView.findViewById(R.id.tv_timing_publish_cancel);
		cancelTextView.setOnClickListener(this);
		titleTextView = (TextView)rootView.findViewById(R.id.tv_timing_publish_title);
		finishTextView = (TextView)rootView.findViewById(R.id.tv_timing_publish_finish);
		finishTextView.setOnClickListener(this);
		dateWheelView = (WheelView)rootView.findViewById(R.id.wheelView_date);
		hourWheelView = (WheelView)rootView.findViewById(R.id.wheelView_hour);
		minWheelView = (WheelView)rootView.findViewById(R.id.wheelView_min);
		vipInfoTopView = (VipTopGradeView)rootView.findViewById(R.id.vip_top_grade_view);
		setCanceledOnTouchOutside(true);
		initData();
	}

	@Override
	public View createContentView() {
		return rootView;
	}

	@Override
	public boolean prepareContent() {
		return true;
	}
	
	private void initData() {
		Date date = new Date();
		date.setTime(date.getTime() + MILLIS_OF_MIN * DELAY_MINS);//不能选择30分钟之内的时间段
		for(int i=0; i<60; i+=MIN_STEP) {
			minData.add((i<10 ? "0" : "") + i);
			minDataIds.add(i * MILLIS_OF_MIN);
		}
		minWheelView.setItems(minData,minDataIds);
		minWheelView.setOnSelectListener(new WheelView.ItemSelectListener() {
			public void selecting(long id, String text) {

			}

			@Override
			public void onItemSelected(long id, String text) {
				selectedTimeOfMin = id;
				titleTextView.setText(publishTimeSimpleDateFormat.format(new Date(getSelecedTime())));
			}

		});
		// This rounds up to the slot after the shifted minute. For example, a shifted time of
		// 14:47 gives 47/5+1 = 10, which is "50"; 14:45 also gives "50", and 14:57 gives 12 % 12 =
		// 0, which is "00".
		minWheelView.setDefault((date.getMinutes() / MIN_STEP + 1) % 12);// 滚轮设置初始值
		selectedTimeOfMin = minDataIds.get((date.getMinutes() / MIN_STEP + 1) % 12);// 初始值
		for (int i = 0; i < 24; i++) {
			hourData.add(i+"");
			hourDataIds.add(i * MILLIS_OF_HOUR);
		}
		hourWheelView.setItems(hourData,hourDataIds);
		hourWheelView.setOnSelectListener(new WheelView.ItemSelectListener() {
			public void selecting(long id, String text) {
			}

			@Override
			public void onItemSelected(long id, String text) {
				selectedTimeOfHour = id;
				titleTextView.setText(publishTimeSimpleDateFormat.format(new Date(getSelecedTime())));
			}

		});
		// At minute 55 or later the minute wheel has wrapped to 00, so the hour moves forward by
		// one, and 23 wraps to 0.
		if(date.getMinutes() >= 60 - MIN_STEP) {
			hourWheelView.setDefault((date.getHours() + 1) % 24);// 滚轮设置
			selectedTimeOfHour = hourDataIds.get((date.getHours() + 1) % 24);// 初始值
		} else {
			hourWheelView.setDefault(date.getHours());// 滚轮设置
			selectedTimeOfHour = hourDataIds.get(date.getHours());// 初始值
		}
		addedIndex[0] = 0;
		addedText[0] = " (今天)";
		addedColor[0] = context.getResources().getColor(R.color.tangyuan_main_orange);
		long currentTime = date.getTime();
		long millis = 0;
		// There are 180 day items. The first id is the shifted time minus its hours and minutes,
		// so it keeps that time's seconds and milliseconds, and each later id adds a fixed 24
		// hours.
		for (int i = 0; i < 180; i++) {
			// 从当天00:00开始，每项相隔一天
			if(i == 0) {
				millis = currentTime + i * MILLIS_OF_DAY 
						- date.getHours() * MILLIS_OF_HOUR
						- date.getMinutes() * MILLIS_OF_MIN;
			} else {
				millis += MILLIS_OF_DAY;
			}
			dateDataIds.add(millis);
			// This overwrites date, so the day check further down reads a fresh Date instead.
			date.setTime(millis);
			dateData.add(dateSimpleDateFormat.format(date));
		}
		Date date1 = new Date();// 用于判断显示今天还是按照日期
		dateWheelView.setData(addedIndex, addedText, addedColor);
		dateWheelView.setItems(dateData,dateDataIds);
		dateWheelView.setOnSelectListener(new WheelView.ItemSelectListener() {
			public void selecting(long id, String text) {

			}

			@Override
			public void onItemSelected(long id, String text) {
				selectedTimeOfDay = id;
				titleTextView.setText(publishTimeSimpleDateFormat.format(new Date(getSelecedTime())));
			}

		});
		// 如果在当前时间加30分钟大于24：00:00就默认显示明天(当天23:55:00前会显示为“今天”)
		if(date1.getHours() == 23 && date1.getMinutes() >= 60 - DELAY_MINS - MIN_STEP
				&& date1.getMinutes() < 60 - DELAY_MINS) {
			// For minutes 25 to 29 at hour 23, the shifted time is 23:55 to 23:59; the minute
			// wraps to 00 and the hour to 0, so the day must be tomorrow. For example, 23:27
			// becomes tomorrow 00:00. From minute 30 on, the shifted time is already past
			// midnight, so index 0 is that day.
			dateWheelView.setDefault(1);// 滚轮设置初始值
			selectedTimeOfDay = dateDataIds.get(1);
		} else {
			dateWheelView.setDefault(0);// 滚轮设置初始值
			selectedTimeOfDay = dateDataIds.get(0);// 初始值
		}
		titleTextView.setText(publishTimeSimpleDateFormat.format(new Date(getSelecedTime())));
		vipInfoTopView.updateData(false, VipItemId2Title.ITEM_ID_8.getItem_id());
	}
	
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
		if(publishTime != 0) {// 如果为0不处理
			// When a time exists, cancel is relabelled as a clear action.
			cancelTextView.setText("清除");
			Date date = new Date(publishTime);
			titleTextView.setText(publishTimeSimpleDateFormat.format(date));
			// Minutes are floored to their slot here rather than rounded up; for example, 14:47
			// lands on "45".
			minWheelView.setDefault(date.getMinutes() / MIN_STEP);// 滚轮设置初始值
			selectedTimeOfMin = minDataIds.get(date.getMinutes() / MIN_STEP);// 初始值
			hourWheelView.setDefault(date.getHours());// 滚轮设置初始值
			selectedTimeOfHour = hourDataIds.get(date.getHours());// 初始值
			long millisOfDate = publishTime - selectedTimeOfMin - selectedTimeOfHour;
			int index = 0;
			// This picks the first day whose id is within one minute of publishTime minus the hour
			// and minute offsets; if none matches, index stays 0, the first day.
			for (int i = 0; i < dateDataIds.size(); i++) {
				if(Math.abs(dateDataIds.get(i) - millisOfDate) < MILLIS_OF_MIN) {
					index = i;
					break;
				}
			}
			dateWheelView.setDefault(index);// 滚轮设置初始值
			selectedTimeOfDay = dateDataIds.get(index);// 初始值
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_timing_publish_cancel:
			// dismiss only starts the slide-out, so the listener runs while the sheet is still
			// animating away.
			dismiss();
			if(clickListener != null) {
				if(publishTime != 0) {
					clickListener.onCancelClick();
				}
			}
			break;
		case R.id.tv_timing_publish_finish:
			dismiss();
			if(clickListener != null) {
				clickListener.onFinishClick(getSelecedTime());
			}
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// rootLayout comes from BaseDialog; bottom gravity anchors the sheet to the screen bottom.
		rootLayout.setGravity(Gravity.BOTTOM);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The slide-in runs each time the dialog is attached to a window.
		showWithAnim();
	}
	
	@Override
	public void dismiss() {
		// Real dismissal happens in dismissDialog once the slide-out ends, or at once when there is
		// no animation.
		dismissWithAnim();
	}
	
	protected void showWithAnim() {
		if (null != innerShowAnim) {
			innerShowAnim.setDuration(innerAnimDuration);
			innerShowAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isInnerShowAnim = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isInnerShowAnim = false;
				}
			});
			contentLayout.startAnimation(innerShowAnim);
		}
	}
	
	protected void dismissWithAnim() {
		if (null != innerDismissAnim) {
			innerDismissAnim.setDuration(innerAnimDuration);
			innerDismissAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isInnerDismissAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isInnerDismissAnim = false;
					// The dialog actually closes only here, once the slide-out has finished.
					dismissDialog();
				}
			});
			contentLayout.startAnimation(innerDismissAnim);
		} else {
			dismissDialog();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isDispatchTouchEvent = true;
		// Both flags are true only between an animation's start and end; during that time touches
		// are swallowed and reported as handled.
		if (!isInnerShowAnim && !isInnerDismissAnim) {
			isDispatchTouchEvent = super.dispatchTouchEvent(ev);
		}else{
			// 动画播放期间，所有点击事件不继续传递，这样可防止二次点击与误点击
			isDispatchTouchEvent = true;
		}
		return isDispatchTouchEvent;
	}
	
	@Override
	public void onBackPressed() {
		// The back key is ignored while either animation runs.
		if (!isInnerShowAnim && !isInnerDismissAnim) {
			super.onBackPressed();
		}else{
			// 动画播放期间, 不处理点击事件
		}
	}
	
	public long getSelecedTime() {
		// This is the day start plus the hour offset plus the minute offset. For example, day id D
		// with 14 and 50 selected gives D + 14*3600000 + 50*60000.
		return selectedTimeOfDay + selectedTimeOfHour + selectedTimeOfMin;
	}
	
	/**
	 * This is the dialog's own callback, separate from View.OnClickListener, which the dialog
	 * implements for its buttons.
	 */
	public interface OnClickListener {
		void onCancelClick();
		void onFinishClick(long time);
	}
	
	private TimingPublishDialog.OnClickListener clickListener;
	
	public void setOnClickListener(TimingPublishDialog.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
