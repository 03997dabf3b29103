/*
 * Counts a number up or down in the text, running queued steps one after another. append records a
 * start and end value along with the current formatter. startNextRise takes the head of the queue
 * and animates it with a ValueAnimator for a fixed duration. When that animation ends, the exact
 * end value is written and the next step starts. The running flag keeps two animations from
 * overlapping, and nothing moves until startNextRise is first called.
 */
package com.lordalio.module.user.income.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RiseNumberTextView extends TextView {

    private double startValue;
    private double endValue;
    private long duration = 1000L; // 动画时长，毫秒
    private boolean running = false;
    /**
     * Always shows two decimals and at least one integer digit, e.g. 3.5 becomes "3.50" and 0
     * becomes "0.00".
     */
    private DecimalFormat format = new DecimalFormat("##0.00");// 转换成decimalformat格式

    /**
     * A first-in, first-out queue: steps are added at the end and taken from index 0.
     */
    private ArrayList<RiseStep> queue = new ArrayList<>();

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Ignored while an animation runs; onAnimationEnd clears running and calls this again, so the
     * queue drains one step at a time.
     */
    public void startNextRise() {
        if(running) return;
        if(queue == null || queue.size() == 0) return;


        RiseStep riseStep = queue.get(0);
        queue.remove(0);
        startValue = riseStep.start;
        endValue = riseStep.end;
        format = riseStep.format;
        running = true;

        // Values are narrowed to float for the animation, so long or many-digit numbers can show
        // rounded frames along the way.
        ValueAnimator animator = ValueAnimator.ofFloat((float)startValue,(float)endValue);
        animator.setDuration(duration);// 动画时长
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                String result = format.format(value);
                setText(result);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                // The final text comes from the double end value, so the last shown number is
                // exact rather than the last float frame.
                setText(""+format.format(endValue));
                startNextRise();
            }
        } );
        animator.start();
    }

    /**
     * Returns this for chaining, e.g. append(0, 10).append(10, 25).startNextRise().
     */
    public RiseNumberTextView append(double start, double end) {
        queue.add(new RiseStep(start, end, format));
        return this;
    }

    class RiseStep {
        public DecimalFormat format;
        public double start;
        public double end;

        public RiseStep(double start, double end, DecimalFormat format) {
            this.start = start;
            this.end = end;
            this.format = format;
        }
    }
}
