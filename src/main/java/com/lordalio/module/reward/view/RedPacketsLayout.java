/*
 * Animates red packets that fall from above the screen and can be tapped open. startShower records
 * the screen size, adds four to six packets at once and then keeps adding one every 0 to 999 ms
 * while the layout stays visible. Each packet slides its top margin down to the screen height and
 * is removed through RemoveOnEndListener when its fall ends or is cancelled.
 */
package com.lordalio.module.reward.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Random;

public class RedPacketsLayout extends FrameLayout {
	
	private int screenWidth;
	private int screenHeight;

	public RedPacketsLayout(Context context) {
		super(context);
	}

	public RedPacketsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RedPacketsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void scheduleNextPacket() {
		// The chain reschedules itself only while visible, so hiding the layout stops new packets
		// for good.
		long delayMillis = (long) (Math.random() * 1000);
		postDelayed(new Runnable() {
			public void run() {
				if (getVisibility() == VISIBLE) {
					addPacket();
					scheduleNextPacket();
				}
			}
		}, delayMillis);
	}

	private void setImageResource(ImageView iv) {
		// Picks one of four drawables named icon_red_packet_1 to icon_red_packet_4 by resource
		// name.
		int id = new Random().nextInt(4) + 1;
		iv.setImageResource(getContext().getResources().getIdentifier("icon_red_packet_" + id, "drawable", getContext().getPackageName()));
	}
	
	public void startShower(){
		// These sizes must be set before addPacket, which uses them for placement and fall
		// distance.
		screenWidth = DisplayUtil.getScreenSize(getContext())[0];
		screenHeight = DisplayUtil.getScreenSize(getContext())[1];
		int count = new Random().nextInt(3)+4;
		for(int i=0;i<count;i++){
			addPacket();
		}
		scheduleNextPacket();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void addPacket() {
		final View packet = LayoutInflater.from(getContext()).inflate(R.layout.red_packet_item, this, false);
		final ImageView openedImage = (ImageView) packet.findViewById(R.id.iv_opened_packet);
		final ImageView closedImage = (ImageView)packet.findViewById(R.id.iv_closed_packet);
		setImageResource(closedImage);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// On a 1080 px screen where 60dp is 180 px, the left edge falls between 0 and 899.
		lp.leftMargin = (int) (Math.random() * (screenWidth-DisplayUtil.dip2px(getContext(),60)));
		// Starts at least 100dp above the top and up to half a screen higher, so packets enter the
		// screen staggered.
		lp.topMargin = (int) (-DisplayUtil.dip2px(getContext(),100) - Math.random()*screenHeight/2);
		packet.setLayoutParams(lp);
		addView(packet);

		final ValueAnimator fallAnimator = ValueAnimator.ofFloat(lp.topMargin, screenHeight);
		fallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) packet.getLayoutParams();
				params.topMargin = value.intValue();
				packet.requestLayout();
			}
		});
		fallAnimator.addListener(new RemoveOnEndListener(this, packet));
		// Each fall lasts 2.5 to 5 seconds, which spreads out the packets' speeds.
		fallAnimator.setDuration((long) (2500 * (1 + Math.random())));
		fallAnimator.start();
		packet.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				openedImage.setVisibility(View.VISIBLE);
				closedImage.setVisibility(View.INVISIBLE);
				if(fallAnimator.isRunning()){
					// Cancelling also ends the animator, so the tapped packet stops where it is
					// and RemoveOnEndListener removes it 400 ms later.
					fallAnimator.cancel();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
}
