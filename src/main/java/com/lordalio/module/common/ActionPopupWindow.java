/*
 * Bottom action sheet built on PopupWindow. The constructor inflates a layout, adds one text row
 * per item with a divider above each, and wires up the cancel row, the overlay touch handler and
 * the animations. Showing starts a slide-up on the item container and a fade-in on the overlay
 * before showAtLocation. dismiss starts the reverse pair, and the real PopupWindow dismissal
 * happens only when the slide-down ends. Item rows report their original list index to whichever
 * listeners are set, then close the sheet.
 */
package com.lordalio.module.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ActionPopupWindow extends PopupWindow {
	private Context context;
	private LinearLayout itemsLayout;
	private View contentView;
	private LinearLayout overlayLayout;
	private TranslateAnimation showAnimation;
	private AlphaAnimation fadeInAnimation;
	private TranslateAnimation hideAnimation;

	private AlphaAnimation fadeOutAnimation;
	/**
	 * Both listeners are optional; when both are set they fire on the same click, the click
	 * listener first.
	 */
	private OnItemClickListener clickListener;
	private OnItemSelectListener itemSelectListener;
	private TextView cancelView;

	public ActionPopupWindow(Context context, List<ActionSheetItem> items) {
		super(LayoutInflater.from(context).inflate(
				R.layout.action_popup_window, null));
		this.context = context;
		this.contentView = getContentView();
		this.overlayLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_action_popup_sheet_window);
		this.itemsLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_item_container);

		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Walking the list backwards and inserting at index 0 keeps the original order and puts a
		// divider above every row, ahead of any children the layout already holds: for items A, B
		// the container becomes divider, A, divider, B, then the inflated children.
		for (int i = items.size() - 1; i >= 0; i--) {
			View view = createItemView(itemLayoutParams, items.get(i));
			// The handler keeps the list index i, so listeners get positions in the caller's list,
			// not child positions inside the container, which also count dividers.
			view.setOnClickListener(new ItemClickHandler(i, items.get(i)));
			itemsLayout.addView(view, 0);
			itemsLayout.addView(createDivider(), 0);
		}

		// Full-screen size lets the transparent area above the items receive touches for the
		// dismiss check below.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		this.setFocusable(true);
		this.setTouchable(true);
		// Fully transparent, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setOutsideTouchable(true);

		// 取消按钮
		cancelView = (TextView) itemsLayout
				.findViewById(R.id.tv_action_popup_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// This calls the overridden dismiss, so cancelling also closes with the slide-down
				// animation.
				ActionPopupWindow.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int containerTop = contentView.findViewById(
						R.id.layout_item_container).getTop();
				int y = (int) motionEvent.getY();
				// Only a release above the item container's top edge closes the sheet; touches on
				// or below that edge do nothing here.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP
						&& y < containerTop) {
					dismiss();
				}
				// Returning true consumes every event that reaches the content view.
				return true;
			}
		});

		// Runs last, after the views exist, because it reads the container's position on screen.
		initAnimations();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.PopupWindow#dismiss()
	 */
	@Override
	public void dismiss() {
		// Only starts the animations; the hide listener calls PopupWindow's own dismiss when the
		// 200 ms slide-down ends, so the window stays open until then.
		itemsLayout.startAnimation(hideAnimation);
		overlayLayout.startAnimation(fadeOutAnimation);
	}

	/**
	 * 初始化动画效果
	 */
	private void initAnimations() {
		int[] containerXY = new int[2];
		itemsLayout.getLocationOnScreen(containerXY);

		int[] screenSize = DisplayUtil.getScreenSize(context);

		fadeInAnimation = new AlphaAnimation(0, 1f);
		fadeInAnimation.setDuration(200);
		fadeInAnimation.setFillAfter(true);

		// ABSOLUTE values are pixel offsets from the container's laid-out position, so the rows
		// start screenSize[1] pixels lower and move to an offset of containerXY[1], read when
		// initAnimations ran.
		showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, screenSize[1],
				Animation.ABSOLUTE, containerXY[1]);
		showAnimation.setDuration(200);
		showAnimation.setFillAfter(true);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// fillAfter holds the last frame, so clearing both animations at the end returns
				// the views to their plain layout positions.
				itemsLayout.clearAnimation();
				overlayLayout.clearAnimation();
			}
		});
		
		
		
		fadeOutAnimation = new AlphaAnimation(1f, 0);
		fadeOutAnimation.setDuration(200);
		fadeOutAnimation.setFillAfter(true);

		hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, containerXY[1],
				Animation.ABSOLUTE, screenSize[1]);
		hideAnimation.setDuration(200);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				itemsLayout.clearAnimation();
				overlayLayout.clearAnimation();
				// super.dismiss bypasses the overridden dismiss, which would restart this
				// animation instead of closing the window.
				ActionPopupWindow.super.dismiss();
			}
		});
	}

	/**
	 * 创建分隔线
	 * @return
	 */
	private View createDivider() {
		View line = new View(context);
		// Full-width line one pixel tall.
		line.setLayoutParams((new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1)));
		line.setBackgroundColor(Color.parseColor("#DDDCDD"));
		return line;
	}
	
	/**
	 * 创建选项显示
	 * @param itemLayoutParams
	 * @param item
	 * @return
	 */
	@SuppressWarnings( "deprecation" )
	private View createItemView(LayoutParams itemLayoutParams,
			ActionSheetItem item) {
		TextView view = new TextView(context);
		view.setLayoutParams(itemLayoutParams);
		view.setText(item.getText());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// getTextColor must give a valid color string.
		view.setTextColor(Color.parseColor(item.getTextColor()));
		int padding = DisplayUtil.dip2px(context, 15);
		view.setPadding(padding, padding, padding, padding);
		// Only a positive resource id counts as an icon; zero or a negative value gives a centred,
		// text-only row.
		if (item.getIconResId() > 0) {
			Drawable drawable = context.getResources().getDrawable(item.getIconResId());
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// For these two exact texts the row shows an inline image before the text and is
			// centred; the ImageGetter ignores the src value and returns xiangxiala at its
			// intrinsic size.
			if(item.getText().equals("定时发布xx")){
				Html.ImageGetter imgGetter = new Html.ImageGetter() {   
					@Override   
					public Drawable getDrawable(String source) {   
						Drawable drawable = null;
						drawable = context.getResources().getDrawable(R.drawable.xiangxiala);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());      
						return  drawable;
					}
				};
				view.setText(Html.fromHtml("<img src=\"" + R.drawable.xiangxiala +"\">" + item.getText(), imgGetter, null)); 
				view.setGravity(Gravity.CENTER);
			}else if(item.getText().equals("还原xx")){
				Html.ImageGetter imgGetter = new Html.ImageGetter() {   
					@Override   
					public Drawable getDrawable(String source) {   
						Drawable drawable = null;
						drawable = context.getResources().getDrawable(R.drawable.xiangxiala);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());      
						return  drawable;
					}
				};
				view.setText(Html.fromHtml("<img src=\"" + R.drawable.xiangxiala +"\">" + item.getText(), imgGetter, null)); 
				view.setGravity(Gravity.CENTER);
			}else{
				// Any other icon is drawn to the right of left-aligned text, using the bounds set
				// from its minimum width and height above.
				view.setGravity(Gravity.LEFT);			
				view.setCompoundDrawables(null, null, drawable, null);
			}
		}else{
			view.setGravity(Gravity.CENTER);
		}
		return view;
	}

	public void setCancelText(String text){
		// Null or blank text keeps the layout's cancel label.
		if(StringUtil.isNotBlank(text)) cancelView.setText(text);
	}
	
	public void showAtBottom(View parentView) {
		showWithGravity(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public void showWithGravity(View parentView, int gravity) {
		showWithAnimation(parentView, gravity, 0, 0);
	}

	public void showWithAnimation(View parentView, int gravity, int x, int y) {
		// Animations are attached before showAtLocation so the first drawn frame is already the
		// start of the slide-up.
		itemsLayout.startAnimation(showAnimation);
		overlayLayout.startAnimation(fadeInAnimation);
		showAtLocation(parentView, gravity, x, y);
	}

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	class ItemClickHandler implements View.OnClickListener {
		private int index;
		private ActionSheetItem item;

		public ItemClickHandler(int index, ActionSheetItem item) {
			this.index = index;
			this.item = item;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// While the slide-down is attached, clicks are dropped, so a second tap during the
			// hide cannot notify the listeners twice.
			if (itemsLayout.getAnimation() == hideAnimation) {
				return;
			}
			if (clickListener != null) {
				clickListener.onClick(index);
			}
			if (itemSelectListener != null) {
				itemSelectListener.onItemSelected(index, item);
			}
			// Dismisses after notifying, so listeners run while the sheet is still on screen.
			dismiss();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	public interface OnItemSelectListener {
		public void onItemSelected(int index, ActionSheetItem item);
	}

	public interface OnItemClickListener {
		public void onClick(int index);
	}
}
