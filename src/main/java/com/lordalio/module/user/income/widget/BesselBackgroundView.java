/*
 * Draws a filled shape from the top edge down to a bottom edge that is a quadratic Bézier curve,
 * and lets a caller deepen or flatten that curve by passing a distance to setProgress.
 * onSizeChanged derives the baseline and the amplitude from the view height and installs a
 * vertical gradient shader. setProgress changes only the control point's Y and requests a redraw.
 * onDraw rebuilds the path from these shared fields on every frame, so setProgress gives
 * zero-based results until the first size change has run.
 */
package com.lordalio.module.user.income.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;

public class BesselBackgroundView extends View {
    private Interpolator interpolator;

    private Paint paint;
    private Path wavePath;

    private int viewWidth;
    private int viewHeight;

    /**
     * controlX stays at half the width; controlY is the only curve value that setProgress changes.
     */
    private float controlX;
    private float controlY;

    // 控制点用于绘制贝塞尔曲线 固定的Y坐标
    private float baseY;

    // 控制点Y的偏移量
    private float amplitude;

    // 弧度比例
    private float curveRatio = 1f / 8f;

    /**
     * Thresholds in pixels, converted from 100dp and 380dp, bounding the input range that
     * setProgress maps onto the curve depth.
     */
    private int minDistance;
    private int maxDistance;

    public BesselBackgroundView(Context context) {
        super(context);
        init(context);
    }

    public BesselBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BesselBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        interpolator = new LinearInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(getResources().getColor(R.color.global_orange));
        wavePath = new Path();
        minDistance = DisplayUtil.dip2px(context, 100);
        maxDistance = DisplayUtil.dip2px(context, 380);
    }

    /**
     * Example at density 1 (min 100px, max 380px): move 240 gives ratio (240-100)/280 = 0.5, so
     * controlY = baseY + amplitude/2. Below min the control point sits on the baseline and the
     * edge is straight; above max it is pinned to the view height.
     */
    public void setProgress(float move) {
        if (move < minDistance) {
            controlY = baseY;
        } else if(move >= minDistance && move <= maxDistance) {
            // LinearInterpolator returns its input unchanged, so ratio is the plain fraction of
            // the range, from 0 to 1.
            float ratio = interpolator.getInterpolation(
                    (move-minDistance)/((float)(maxDistance - minDistance)));
            controlY = baseY + amplitude * ratio;
        } else {
            controlY = viewHeight;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制轮廓路径
        wavePath.moveTo(0, 0);
        wavePath.lineTo(0, baseY);
        // At its midpoint a quadratic curve lies halfway between the end points and the control
        // point, so the lowest visible point is (baseY + controlY) / 2.
        wavePath.quadTo(controlX, controlY, viewWidth, baseY);
        wavePath.lineTo(viewWidth, 0);
        wavePath.close();

        canvas.drawPath(wavePath, paint);
        // Reset after drawing, so the next onDraw starts a new contour instead of adding to the
        // old one.
        wavePath.reset();    // 重置路径信息
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        // Example with height 800: baseY = 700 and amplitude = 100, so the initial controlY is 800
        // and the view starts fully curved until setProgress is called.
        baseY = viewHeight * (1-curveRatio);
        // The cast drops the fraction, so amplitude is a whole number of pixels.
        amplitude = (int) (viewHeight * curveRatio);

        // Integer division, so an odd width rounds the midpoint down.
        controlX = viewWidth/2;
        controlY = baseY + amplitude; // 垂直偏移

        // The gradient runs from the top to the full height and is rebuilt on each size change;
        // once a shader is set, it supplies the fill instead of the color set in init.
        Shader shader = new LinearGradient(0,0,0, h,
                Color.parseColor("#FB590B"), Color.parseColor("#E74C3C"), Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }
}
