/*
 * Stand-in for MagicIndicator's LinePagerIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators): a rounded line under the current
 * title that slides to the next one as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;

import java.util.List;

/**
 * Draws one rounded line along the bottom edge, placed on each page scroll by interpolating
 * between the current and next titles' bounds: full title width, text width or lineWidth centred,
 * by mode. The line's two ends move through separate interpolators, and its colour blends between
 * the two pages' colours from the list. Selection and scroll-state events are ignored, so the line
 * moves only on scroll events.
 */
public class LinePagerIndicator extends View implements c {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int[] colors;
    private List<PositionData> positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float leftOf(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.contentLeft;
        }
        if (mode == MODE_EXACTLY) {
            return data.left + (data.right - data.left - lineWidth) / 2;
        }
        return data.left;
    }

    private float rightOf(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.contentRight;
        }
        if (mode == MODE_EXACTLY) {
            return data.left + (data.right - data.left + lineWidth) / 2;
        }
        return data.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(position, positions.size() - 1));
        PositionData current = positions.get(index);
        PositionData next = positions.get(Math.min(positions.size() - 1, index + 1));
        if (colors != null && colors.length > 0) {
            int color = colors[index % colors.length];
            int nextColor = colors[Math.min(positions.size() - 1, index + 1) % colors.length];
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, color, nextColor));
        }
        float left = leftOf(current);
        float right = rightOf(current);
        lineRect.left = left + (leftOf(next) - left) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = right + (rightOf(next) - right) * endInterpolator.getInterpolation(positionOffset);
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }
}
