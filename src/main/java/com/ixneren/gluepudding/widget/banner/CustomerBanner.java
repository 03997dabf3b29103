/*
 * Banner built on ConvenientBanner that sizes itself from the screen width and starts or stops
 * automatic page turning as its visibility and window focus change. Each of the three visibility
 * callbacks restarts turning at 3000 ms when the view is shown and isCanTurn() allows it, and
 * stops turning otherwise. setPages turns looping off for a single page and records that in
 * loopOffForSinglePage.
 */
package com.ixneren.gluepudding.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.c.a_2;
import com.ixneren.gluepudding.util.DisplayUtil;

import java.util.List;

public class CustomerBanner extends ConvenientBanner{

    /**
     * True only while looping is off because setPages received a one-item list. This lets a later
     * multi-item list turn looping back on without undoing a setCanLoop(false) the caller made.
     */
    private boolean loopOffForSinglePage;

    public CustomerBanner(Context context) {
        super(context);
    }

    public CustomerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height is the screen width divided by rate. On a 1080 px screen, a rate of 2 gives 540 px.
     * Existing layout params are required, so call this once the view has them.
     */
    public void setRate(float rate){
        int screenWidth = DisplayUtil.getScreenSize(getContext())[0];
        int width = screenWidth;
        int height = (int) (width / rate);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Subtracts twice gridSpan before dividing, while the width stays the full screen. For width
     * 1080, gridSpan 15 and rate 2, the height is (1080 - 30) / 2 = 525 px.
     */
    public void setParams(float rate,int gridSpan,int ll,int lr,int lb){
        int screenWidth = DisplayUtil.getScreenSize(getContext())[0];
        int width = screenWidth;
        int height = (int) ((width - gridSpan * 2) / rate);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Showing the view restarts turning only if the parent reports it can turn, for example
        // when there are pages to cycle.
        if (visibility == VISIBLE) {
            if(isCanTurn()){
                startTurning(3000);
            }
        }else{
            stopTurning();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus stops turning even though the banner is still visible.
        if (hasWindowFocus) {
            if(isCanTurn()){
                startTurning(3000);
            }
        } else {
            stopTurning();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // visibility 可能值为 View.GONE View.VISIBLE View.INVISIBLE
        if (visibility == VISIBLE) {
            if(isCanTurn()){
                startTurning(3000);
            }
        } else {
            stopTurning();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public ConvenientBanner setPages(a_2 holderCreator, List datas) {
        // A single page turns looping off; a later, larger list turns it back on when this
        // method was what turned it off.
        if (datas != null && datas.size() == 1){
            setCanLoop(false);
            loopOffForSinglePage = true;
        } else if (loopOffForSinglePage && datas != null && datas.size() > 1){
            setCanLoop(true);
            loopOffForSinglePage = false;
        }

        return super.setPages(holderCreator, datas);
    }

    /**
     * Passes straight to the parent, skipping the single-page looping logic of setPages.
     */
    public ConvenientBanner setPages1(a_2 holderCreator, List datas) {
        return super.setPages(holderCreator, datas);
    }
}
