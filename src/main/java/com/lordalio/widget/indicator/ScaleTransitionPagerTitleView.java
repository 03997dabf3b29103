/*
 * A pager title view that adds scaling to the color change of its base class. The scale moves
 * linearly between minScale and 1.
 */
package com.lordalio.widget.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public ScaleTransitionPagerTitleView(Context context, float minScale){
        super(context);
        this.minScale = minScale;
    }

    /**
     * Scale grows from minScale at enterPercent 0 to 1 at enterPercent 1. With the default 0.8, an
     * enterPercent of 0.5 gives 0.9.
     */
    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {  // 实现颜色渐变和缩放
        super.a(index, totalCount, enterPercent, leftToRight);
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    /**
     * Scale shrinks the other way, from 1 at leavePercent 0 down to minScale at 1. With 0.8, a
     * leavePercent of 0.25 gives 0.95.
     */
    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.b(index, totalCount, leavePercent, leftToRight);
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}
    
}
