/*
 * Shows a fixed set of full-screen guide images in a ViewFlipper and pages through them with
 * horizontal flings. Touches on the flipper are fed to a GestureDetector, and only onFling acts on
 * them. The start button appears when the last page is reached and hides on any backward fling.
 * The "isFirst" extra makes a forward fling past the last page close the guide with RESULT_OK, and
 * "type" decides whether skip sets a result. Back always returns RESULT_OK.
 */
package com.lordalio.module.portlet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 用户引导页
 *
 */
public class UserGuideActivity extends AnalyticsSupportActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

        
    /**
     * Created in setActionListener and fed only by onTouch on the flipper.
     */
    private GestureDetector gestureDetector;
    private ViewFlipper flipper;
    private ImageButton skipButton;
    private ImageButton startButton;
    private boolean isFirst;	
    /**
     * Created at the end of onCreate and used by onFling to defer finishing and button display.
     */
    private Handler handler = null;
    /**
     * -1 is the default when the caller passes no "type" extra.
     */
    private int type = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_guide_main);
        // titleBar comes from the superclass and is hidden for a full-screen guide.
        titleBar.setVisibility(View.GONE);
        
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        type = getIntent().getIntExtra("type", -1);
        
        initView();
        addGuidePages();// 增加引导页
        setActionListener();
        handler = new Handler();
    }

    private void addGuidePages() {
        // The length of this array sets the flipper's child count, and onFling's last-page checks
        // depend on it.
        int[] guideImageIds = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3 };
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Drawable drawable = this.getResources().getDrawable(guideImageIds[i]);
            imageView.setImageDrawable(drawable);
            flipper.addView(imageView);
        }
    }

    private void initView() {
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        skipButton = (ImageButton) findViewById(R.id.btn_guid_skip);
        startButton = (ImageButton) findViewById(R.id.btn_guid_start);
    }

    private void setActionListener() {
        flipper.setOnTouchListener(this);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When a type was supplied, the guide closes without setting a result, so the
                // caller gets Activity's default RESULT_CANCELED.
                if(type != -1) {
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only a first-run guide reports RESULT_OK from the start button.
                if(isFirst) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This activity is its own listener, but only onFling does anything.
        gestureDetector = new GestureDetector(this, this);
    }
    
    @Override
    public void onBackPressed() {
    	// Back reports RESULT_OK in every mode, unlike skip with a type.
    	setResult(RESULT_OK);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() > e2.getX()) { // 向左翻页,即下一页:
        	// A first-run user flinging forward on the last page finishes through a posted
        	// runnable, so the finish happens outside the fling callback.
        	if(isFirst && (flipper.getDisplayedChild() + 1 >= flipper.getChildCount())){	//首个登陆的用户进入该页面,只整体向左翻页才进入下个页面
        		handler.post(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK);
                        finish();
					}
				});
        		return false;
        	}
            // With 3 pages, displayed child 1 gives 1+2=3>=3. The button is then scheduled 210 ms
            // ahead as the flip to the last page starts, and the check stays true on the last page
            // itself.
            if ((flipper.getDisplayedChild() + 2) >= flipper.getChildCount()) {
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        startButton.setVisibility(View.VISIBLE);
                    }
                }, 210);
            }
            
            // There is no next page, so the fling is consumed without animating.
            if (flipper.getDisplayedChild() + 1 >= flipper.getChildCount()) {
                return true;
            }
            flipper.setInAnimation(this, R.anim.push_left_in);
            flipper.setOutAnimation(this, R.anim.push_left_out);
            flipper.showNext();
            
        } else if (e2.getX() > e1.getX()) { // 向右翻页（上一页）:
            // The start button hides even on the first page, where no flip follows.
            startButton.setVisibility(View.GONE);
            if (flipper.getDisplayedChild() == 0) {
                return true;
            }
            flipper.setInAnimation(this, R.anim.push_right_in);
            flipper.setOutAnimation(this, R.anim.push_right_out);
            flipper.showPrevious();
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector's verdict is ignored. Returning true for the flipper keeps the rest of the
        // touch stream coming to it.
        return v == flipper;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

}
