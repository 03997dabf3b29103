/*
 * A bottom-anchored filter dialog for bill records lets the user pick one of five record types and
 * reports the choice through IOnItemClickListener. The constructor sizes the window to the screen
 * height minus the status bar and 46 dp. It also builds a slide-down show animation and a slide-up
 * dismiss animation for contentLayout. createContentView wires the five buttons to onClick, and
 * prepareContent highlights the button for the current type, which needs those views to exist. A
 * click stores the new type, restyles the buttons, notifies the listener and starts the animated
 * dismissal. Touches and Back are ignored while either animation runs.
 */
package com.lordalio.module.user.income.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.user.income.BillRecordsActivity.RecordType;

/**
 * @Description: 账本筛选弹出对话框
 * 
 * @File: BillRecordsFilterDialog.java 
 * 
 * @Package com.lordalio.module.user.income.dialog 
 *
 */
public class BillRecordsFilterDialog extends BaseDialog implements View.OnClickListener {
	
	/**
	 * Root of the inflated layout that holds the five filter buttons.
	 */
	private FrameLayout layout_container;
	
	/**
	 * Five filter buttons, one per RecordType; changeButtonsStatus gives only the one matching
	 * type the orange style.
	 */
	private TextView tvAll;
	private TextView tvReward;
	private TextView tvAward;
	private TextView tvGuard;
	private TextView tvWithdraw;
	/**
	 * Receives the chosen type on every click; while it is null, clicks only restyle the buttons
	 * and dismiss.
	 */
	private IOnItemClickListener onItemClickListener;
	
	/**
	 * Currently selected filter; it must not be null when changeButtonsStatus runs, since a switch
	 * on a null enum throws NullPointerException.
	 */
	private RecordType type;
	
	public BillRecordsFilterDialog(Context context, RecordType type) {
		super(context);
		this.type = type;
		// Height in pixels below the status bar, less a 46 dp band; e.g. a 1920 px screen with a
		// 72 px status bar, where 46 dp is 138 px, gives 1920 - 72 - 138 = 1710.
		contentHeight = DisplayUtil.getScreenSize(context)[1] - DeviceUtil.getStatusBarHeight(context) - DisplayUtil.dip2px(context, 46);
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.height = (int)contentHeight;
		// RELATIVE_TO_SELF with Y going from -1.0 to 0 starts the content one full own height
		// above its place and slides it down into view; the dismiss animation on the next line
		// runs the same path upward.
		innerShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
		innerDismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
	}
	
	/**
	 * Only the field changes here; the buttons are restyled when prepareContent runs
	 * changeButtonsStatus.
	 */
	public void setType(RecordType type) {
		this.type = type;
	}

	/**
	 * Inflates the layout and looks up the five buttons before setActionListener runs, since it
	 * dereferences each of them.
	 */
	@Override
	public View createContentView() {
		layout_container = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.dialog_bill_record, null);
		
		tvAll = (TextView)layout_container.findViewById(R.id.tv_dialog_bill_recored_all);
		tvReward = (TextView)layout_container.findViewById(R.id.tv_dialog_bill_recored_reward);
		tvAward = (TextView)layout_container.findViewById(R.id.tv_dialog_bill_recored_award);
		tvGuard = (TextView)layout_container.findViewById(R.id.tv_dialog_bill_recored_guard);
		tvWithdraw = (TextView)layout_container.findViewById(R.id.tv_dialog_bill_recored_withdraw);
		
		setActionListener();
		
		return layout_container;
	}
	
	/**
	 * Routes all five buttons to this dialog's onClick.
	 */
	private void setActionListener() {
		tvAll.setOnClickListener(this);
		tvReward.setOnClickListener(this);
		tvAward.setOnClickListener(this);
		tvGuard.setOnClickListener(this);
		tvWithdraw.setOnClickListener(this);
	}

	/**
	 * Maps the clicked button's id to a RecordType; an id outside the five leaves type unchanged,
	 * but the listener is still called with it and the dialog still closes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_bill_recored_all:
			type = RecordType.ALL;
			changeButtonsStatus();
			break;
		case R.id.tv_dialog_bill_recored_reward:
			type = RecordType.REWARD;
			changeButtonsStatus();
			break;
		case R.id.tv_dialog_bill_recored_award:
			type = RecordType.AWARD;
			changeButtonsStatus();
			break;
		case R.id.tv_dialog_bill_recored_guard:
			type = RecordType.GUARD;
			changeButtonsStatus();
			break;
		case R.id.tv_dialog_bill_recored_withdraw:
			type = RecordType.WITHDRAW;
			changeButtonsStatus();
			break;
		}
		if (onItemClickListener != null) {
			onItemClickListener.onClick(type);
		}
		// Goes through the overridden dismiss, so the content slides out before the dialog is
		// really removed.
		dismiss();
	}
	
	/**
	 * Gives the button for type the orange background with white text, and the other four the
	 * white stroked background with dark gray text; e.g. GUARD highlights only tvGuard.
	 */
	private void changeButtonsStatus() {
		switch (type) {
		case ALL:
			tvAll.setBackgroundResource(R.drawable.bg_orange_2dp_radius);
			tvAll.setTextColor(Color.WHITE);
			tvReward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvReward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvAward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvGuard.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvGuard.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvWithdraw.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvWithdraw.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			break;
		case REWARD:
			tvAll.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAll.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvReward.setBackgroundResource(R.drawable.bg_orange_2dp_radius);
			tvReward.setTextColor(Color.WHITE);
			tvAward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvGuard.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvGuard.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvWithdraw.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvWithdraw.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			break;
		case AWARD:
			tvAll.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAll.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvReward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvReward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvAward.setBackgroundResource(R.drawable.bg_orange_2dp_radius);
			tvAward.setTextColor(Color.WHITE);
			tvGuard.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvGuard.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvWithdraw.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvWithdraw.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			break;
		case GUARD:
			tvAll.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAll.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvReward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvReward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvAward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvGuard.setBackgroundResource(R.drawable.bg_orange_2dp_radius);
			tvGuard.setTextColor(Color.WHITE);
			tvWithdraw.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvWithdraw.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			break;
		case WITHDRAW:
			tvAll.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAll.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvReward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvReward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvAward.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvAward.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvGuard.setBackgroundResource(R.drawable.bg_white_2dp_radius_stroke);
			tvGuard.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
			tvWithdraw.setBackgroundResource(R.drawable.bg_orange_2dp_radius);
			tvWithdraw.setTextColor(Color.WHITE);
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The system dim is cleared so that rootLayout's own half-transparent black background does
		// the dimming instead; alpha 0x7F is 127 of 255. Keeping both would darken the screen
		// twice.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		rootLayout.setBackgroundColor(Color.parseColor("#7F000000"));
		rootLayout.setGravity(Gravity.TOP);
	}
	
	/**
	 * Shows a type passed to the constructor or to setType; the text views from createContentView
	 * must already exist here.
	 */
	@Override
	public boolean prepareContent() {
		changeButtonsStatus();
		return false;
	}
	
	
	/**
	 * The slide-in starts when the window is attached, not when show is called.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showWithAnim();
	}

	@Override
	public void dismiss() {
		// The real dismissal is deferred to dismissDialog at the end of the slide-out; without a
		// dismiss animation it happens at once.
		dismissWithAnim();
	}
	
	/**
	 * Each flag is true while its animation runs; dispatchTouchEvent and onBackPressed read them
	 * to block input mid-animation.
	 */
	private boolean isInnerShowAnim;
	private boolean isInnerDismissAnim;
	private Animation innerShowAnim;
	private Animation innerDismissAnim;
	/**
	 * Duration in milliseconds, applied to both animations each time one starts.
	 */
	private int innerAnimDuration = 350;
	
	/**
	 * A new listener is set on each call, replacing any earlier one; with no show animation the
	 * content simply appears.
	 */
	protected void showWithAnim() {
		if (innerShowAnim != null) {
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
			// Only contentLayout moves; rootLayout and its dim background stay in place.
			contentLayout.startAnimation(innerShowAnim);
		}
	}
	
	/**
	 * Slides contentLayout up and calls dismissDialog from onAnimationEnd, so the window stays
	 * until the animation finishes.
	 */
	protected void dismissWithAnim() {
		if (innerDismissAnim != null) {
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
					dismissDialog();
				}
			});
			contentLayout.startAnimation(innerDismissAnim);
		} else {
			dismissDialog();
		}
	}

	/**
	 * Returning true consumes the event, so taps cannot reach the buttons or trigger another
	 * dismiss while the content is moving.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isInnerShowAnim || isInnerDismissAnim) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Back is swallowed during either animation, so the dialog cannot be closed a second time
	 * mid-slide.
	 */
	@Override
	public void onBackPressed() {
		if (isInnerShowAnim || isInnerDismissAnim) {
			return;
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Callback for the selected filter; it runs before the dialog starts closing.
	 */
	public interface IOnItemClickListener {
		public void onClick(RecordType type);
	}
	
	/**
	 * Replaces any earlier listener; passing null turns notification off.
	 */
	public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
}
