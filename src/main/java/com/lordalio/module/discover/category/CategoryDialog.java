/*
 * Shows a category list in a dialog that is anchored to the bottom of the screen and slides down
 * from above. While the list slides in or out, the dialog ignores touches and Back. The dialog's
 * height is the screen height minus the status bar and 46dp. onAttachedToWindow starts the enter
 * slide. dismiss starts the exit slide, and only the end of that slide calls dismissDialog.
 * createContentView builds the CategoryAdapter from the categories, categoryListener and
 * selectedPosition held at that moment, so values set later reach the adapter only through
 * setSelectedPosition.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.discover.category.adapter.CategoryAdapter;
import com.lordalio.module.discover.category.listener.TagSelectListener;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CategoryDialog extends BaseDialog implements View.OnClickListener {
	
	private ScrollView scrollView;
	private WrapContentListView listView;
	private CategoryAdapter adapter;
	/**
	 * Row marked as chosen. It is copied into the adapter when the adapter is built, and
	 * setSelectedPosition forwards later changes to the live adapter.
	 */
	private int selectedPosition;
	/**
	 * isEntering and isExiting are true only between the start and end of the matching slide.
	 * dispatchTouchEvent and onBackPressed read them to ignore input mid-animation.
	 */
	private boolean isEntering;
	private boolean isExiting;
	private DismissListener dismissListener;
	public TagSelectListener categoryListener;
	
	private Animation enterAnimation;
	private Animation exitAnimation;
	/**
	 * Duration in milliseconds used for both slides; it is applied just before each slide starts.
	 */
	private int animationDuration = 350;
	private List<Category> categories;

	public CategoryDialog(Context context, List<Category> categories) {
		super(context, R.style.MyDialog);
		// Example: a 1920px screen, a 60px status bar and 46dp at density 3 (138px) give 1722px.
		// With bottom gravity, this leaves a 46dp strip below the status bar uncovered.
		contentHeight = DisplayUtil.getScreenSize(context)[1] - DeviceUtil.getStatusBarHeight(context) - DisplayUtil.dip2px(context, 46);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().getAttributes().height = (int) contentHeight;
		// Offsets are fractions of the view's own height. Enter moves Y from -1 (one full height
		// above) to 0, and exit moves it from 0 back to -1, so the list drops in and retracts
		// upward.
		enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		
		this.categories=categories;
	}

	@Override
	public boolean prepareContent() {
		return false;
	}

	/**
	 * Runs the closing sequence. With an exit animation, it sets isExiting, slides the content up,
	 * and calls dismissDialog only when the slide ends. Without one, it closes at once.
	 */
	protected void initWindow() {
		if(exitAnimation != null) {
			exitAnimation.setDuration(animationDuration);
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					isExiting = true;
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					isExiting = false;
					// Real dismissal waits until here so the content stays on screen for the whole
					// slide.
					dismissDialog();
				}
			});
			contentLayout.startAnimation(exitAnimation);
		} else {
			dismissDialog();
		}
	}

	@Override
	public void dismiss() {
		// The listener is called right away, while the exit slide is still running, not when the
		// window is finally removed.
		initWindow();
		if(dismissListener != null)
			dismissListener.onDismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallows every touch while sliding, so taps cannot reach moving rows or start a second
		// dismiss.
		if(isEntering || isExiting) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void animateShow() {
		if(enterAnimation != null) {
			enterAnimation.setDuration(animationDuration);
			enterAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					isEntering = true;
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					isEntering = false;
				}
			});
			contentLayout.startAnimation(enterAnimation);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the drop-down slide as soon as the dialog's window is attached.
		animateShow();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored during either slide; once idle, the inherited handling runs.
		if (!isEntering && !isExiting) {
			super.onBackPressed();
		}
	}

	@Override
	public View createContentView() {
		scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.layout_dialog_discover_category_select_list, null);
		listView = (WrapContentListView) scrollView.findViewById(R.id.lv_choose_category);		
		// The adapter captures categoryListener and selectedPosition as they are now. A later
		// setCategoryListener only changes this field and does not reach the adapter.
		adapter = new CategoryAdapter(getContext(), categories,categoryListener,true,selectedPosition);
		listView.setAdapter(adapter);
		setupList();
		return scrollView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Window dimming is turned off. Instead, rootLayout gets a translucent black background
		// (alpha 0x7F in the ARGB string) and top gravity.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		rootLayout.setBackgroundColor(Color.parseColor("#7F000000"));
		rootLayout.setGravity(Gravity.TOP);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		v.getId();
		// Any click routed here closes through the animated dismiss path. The analytics call after
		// it records the tap.
		dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Before the content view exists, only the field is stored for adapter creation. Afterwards
	 * the value is also pushed to the live adapter.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		if(adapter!=null){
			adapter.setSelectedId(selectedPosition);
		}
	}

	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}

	private void setupList() {}
	
	public void setCategoryListener(TagSelectListener categoryListener){
		this.categoryListener=categoryListener;
	}
	
	/**
	 * Callback invoked from dismiss() as soon as closing begins.
	 */
	public interface DismissListener {
		public void onDismiss();
	}
}
