/*
 * Runs a three-page swipeable intro built on a ViewFlipper. Touches on the flipper go through
 * onTouch to the GestureDetector, which calls onFling on this activity; onFling moves one page
 * left or right and then updateView highlights the matching indicator dot. When the "isFirst"
 * extra is set, a left swipe on the last page finishes with RESULT_OK. The start button, the close
 * button and back also finish the screen. At creation each intro image is resized to a height that
 * keeps the intro01 drawable's aspect ratio at the screen width.
 */
package com.lordalio.module.portlet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.util.Tools;

/**
 * 新用户指导界面
 * 
 */
public class HelperActivity extends ActivityAnalyticsSupported implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Gets every touch event that onTouch forwards, and calls back onFling on this activity.
	 */
	private GestureDetector mDector;
	ViewFlipper vfHelperContent;
	boolean isFirst;
	Handler mainHandler = null;
	private ImageView vIntro00;
	private ImageView vIntro01;
	private ImageView vIntro02;
	/**
	 * Indicator dots; index i belongs to flipper child i, as updateView expects.
	 */
	private ImageView[] iv = new ImageView[3];
	
	private ImageButton close = null;
	/**
	 * Holds the "type" extra, or -1 when it is absent; btn uses it to decide whether to set
	 * RESULT_OK.
	 */
	private int show_close = 0;
	private Button start = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false, so without the extra the last page never closes the screen on a
		// swipe.
		isFirst = getIntent().getBooleanExtra("isFirst", false);
		mDector = new GestureDetector(this);
		setContentView(R.layout.helper_view);
		vfHelperContent = (ViewFlipper) findViewById(R.id.vf_content);
		// Without this listener, swipes on the flipper would never reach the gesture detector.
		vfHelperContent.setOnTouchListener(this);
		show_close = getIntent().getIntExtra("type", -1);
		close = (ImageButton) findViewById(R.id.helperclose);
		close.setVisibility(View.VISIBLE);
		start = (Button)findViewById(R.id.start);
		
		vIntro00 = (ImageView)findViewById(R.id.v_intro00);
		vIntro01 = (ImageView)findViewById(R.id.v_intro01);
		vIntro02 = (ImageView)findViewById(R.id.v_intro02);
		
		ImageView indicator0 = (ImageView)findViewById(R.id.iv0);
		ImageView indicator1 = (ImageView)findViewById(R.id.iv1);
		ImageView indicator2 = (ImageView)findViewById(R.id.iv2);
		
		iv[0] = indicator0;
		iv[1] = indicator1;
		iv[2] = indicator2;
		setFlash(vIntro00);
		setFlash(vIntro01);
		setFlash(vIntro02);
		
		// Created on the main thread; onFling posts the closing step to it.
		mainHandler = new Handler();
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches finish, but only the first-run case reports RESULT_OK; otherwise
				// the result stays the default RESULT_CANCELED.
				if(isFirst){
					setResult(RESULT_OK);
					finish();
				}else{
					finish();
				}
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onBackPressed(){
		// Back always reports RESULT_OK, even when isFirst is false.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Acts only on the close button: if the type extra was absent (-1) it sets RESULT_OK before
	 * finishing, and any other type finishes without a result.
	 */
	public void btn(View view)
	{
		if(view.getId()== R.id.helperclose)
		{
			switch (show_close) {
			case -1:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				finish();
				break;
			}
			
		}
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward swipe (e.g. start x 300, end x 100) moves forward.
		if (e1.getX() > e2.getX()) {
			// On the last page during first run, e.g. child 2 with 3 children (2+1 >= 3), the
			// screen closes instead of flipping.
			if (isFirst
					&& vfHelperContent.getDisplayedChild() + 1 >= vfHelperContent
							.getChildCount()) {
				// Posted so that finish runs after this touch callback has returned.
				mainHandler.post(new Runnable() {
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				});
			} else {
				// Outside first run, the last page simply stays put.
				if (vfHelperContent.getDisplayedChild() + 1 >= vfHelperContent
						.getChildCount()) {
					return true; // 已经到最后一张，就不要再滑动了
				}
				vfHelperContent.setInAnimation(HelperActivity.this,
						R.anim.push_left_in);
				vfHelperContent.setOutAnimation(HelperActivity.this,
						R.anim.push_left_out);
				vfHelperContent.showNext();
				// 切换引导图标
				updateView(vfHelperContent.getDisplayedChild());
			}
		} else if (e2.getX() > e1.getX()) {
			// A rightward swipe moves back; page 0 stays put.
			if (vfHelperContent.getDisplayedChild() == 0) {
				return true; // 已经到第一张就不要动了
			}
			vfHelperContent.setInAnimation(HelperActivity.this,
					R.anim.push_right_in);
			vfHelperContent.setOutAnimation(HelperActivity.this,
					R.anim.push_right_out);
			vfHelperContent.showPrevious();
			// 切换引导图标
			updateView(vfHelperContent.getDisplayedChild());
		}
		// onTouch ignores this value, so it has no effect.
		return false;
	}
	
	/**
	 * Lights the dot at id and clears the others; an id outside 0–2 leaves every dot cleared.
	 */
	private void updateView(int id){
		for(int i = 0; i< iv.length;i++){
			ImageView imageview = iv[i];
			if(i == id){
				imageview.setImageResource(R.drawable.indecate_current);
			}
			else{
				imageview.setImageResource(R.drawable.indecate_none_current);
			}
		}
		

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mDector.onTouchEvent(event);
		// Consumes the event only when it comes from the flipper.
		return v == vfHelperContent;
	}
	
	//设置闪图的高度
	private void setFlash(ImageView view)
	{
		// Every image uses intro01's ratio, whatever it shows. Example: a 720x1280 drawable gives
		// scale 0.5625, so a first getScreenSize entry of 1080 yields height 1920.
		Drawable draw = getResources().getDrawable(R.drawable.intro01);
		double w = draw.getIntrinsicWidth();
		double h = draw.getIntrinsicHeight();
		
		double scale = w/h;
		
		double iv_ch = Tools.getScreenSize(this)[0] / scale;
		Double ch = new Double(iv_ch);
		// intValue truncates the fraction, so 1919.9 becomes 1919.
		int n_iv_ch = ch.intValue();
		
		ViewGroup.LayoutParams params2 = view.getLayoutParams();
		params2.height = n_iv_ch;

		view.setLayoutParams(params2);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Broadcasts a fixed message code through MessageManager whenever the screen is destroyed.
		MessageManager.getInstance().broadcast(16777248);
	}
}
