/*
 * Draws a circular button: a filled disc, a centered label, and a ring that sweeps clockwise from
 * the top as a countdown elapses. startCountdown() stores the duration and start time, and each
 * draw invalidates again until the elapsed fraction reaches 1. One completion callback then goes
 * to the progress-end listener or, if none is set, to the click listener captured by
 * setOnClickListener, so an expired countdown acts like a tap.
 */
package com.lordalio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lordalio.R;

/**
 * 跳过操作栏(进度条+跳过文字)
 * 
 */
public class ProgressSkipView extends View {

	private int measuredWidth;
	private int measuredHeight;
	private int strokeWidth;
	private int ringColor;
	private int fillColor;
	private int textColor;
	private Paint ringPaint;
	private Paint textPaint;
	private Paint fillPaint;

	private ProgressEndListener progressEndListener;
	private OnClickListener skipClickListener;
	private long duration;// 进度条时长(毫秒)
	private long startTime;
	/**
	 * Lets the completion callback fire only once while draws continue after the ring is full.
	 * startCountdown clears it.
	 */
	private boolean progressEnded;

	public ProgressSkipView(Context context) {
		this(context, null);
	}

	public ProgressSkipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressSkipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressSkipView, defStyle, 0);
		// Each attribute falls back to a default when it is unset: a 10 px stroke, a gray ring, a
		// white fill and black text.
		strokeWidth = ta.getDimensionPixelSize(2, 10);
		ringColor = ta.getColor(1, Color.GRAY);
		fillColor = ta.getColor(0, Color.WHITE);
		textColor = ta.getColor(3, Color.BLACK);
		ta.recycle();
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(ringColor);
		ringPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
	}

	/**
	 * 
	 * @param duration
	 *            单位:毫秒
	 */
	public void startCountdown(long duration) {
		this.duration = duration;
		startTime = System.currentTimeMillis();
		progressEnded = false;
		// postInvalidate lets the countdown be started from any thread, and the redraw it causes
		// starts the invalidate loop in drawProgress.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the width minus the stroke, plus one, so the disc sits just inside
		// the ring. Both the disc and the ring take their size from the width alone.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2
				- strokeWidth + 1, fillPaint);

		// The text size is a third of the width inside the two strokes. Width 120 with stroke 10
		// gives (120 - 20) / 3 = 33 px.
		textPaint.setTextSize((getWidth() - strokeWidth * 2) / 3);
		String brandText = "跳过";
		float textLen = textPaint.measureText(brandText);

		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		int mTextHeight = fm.bottom - fm.top;
		int baseLine = (getWidth() - mTextHeight) / 2 - fm.top;

		int x = (int) ((getWidth() - textLen) / 2);
		int y = baseLine;

		canvas.drawText(brandText, x, y, textPaint);

		drawProgress(canvas);
	}

	/**
	 * 绘制进度
	 * 
	 * @param canvas
	 */
	protected void drawProgress(Canvas canvas) {
		// With no countdown started, or with a zero duration, no ring is drawn and no callback
		// fires.
		if (duration == 0) {
			return;
		}
		long architecture = System.currentTimeMillis();
		float ratio = 0;
		if (architecture - startTime < 0) {
			ratio = 0f;
		} else if (architecture - startTime > duration) {
			ratio = 1f;
		} else {
			// Elapsed time is clamped to [0, duration]. At 1500 ms into a 3000 ms countdown the
			// ratio is 0.5, which gives a 180 degree sweep.
			ratio = ((float) (architecture - startTime)) / (float) duration;
		}
		int sweepAngle = (int) (360 * ratio);
		RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth()
				- strokeWidth / 2, getWidth() - strokeWidth / 2);
		canvas.drawArc(oval, -90, sweepAngle, false, ringPaint); // 初始绘制圆环
		// The view keeps invalidating until the ring is full. After that, the listener is called
		// once per countdown.
		if (ratio < 1) {// 动画没播放完-继续动画
			invalidate();
		} else if (!progressEnded) {// 动画播放完
			progressEnded = true;
			if (progressEndListener != null) {
				progressEndListener.onProgressEnd();
			} else if (skipClickListener != null) {
				skipClickListener.onClick(this);
			}
		}
	}

	public void setOnProgressEndListener(ProgressEndListener progressEndListener) {
		this.progressEndListener = progressEndListener;
	}

	/**
	 * 跳过点击
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// Keeps its own copy of the listener so drawProgress can call it when a countdown ends
		// with no progress-end listener set.
		this.skipClickListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		measuredHeight = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public interface ProgressEndListener {
		/**
		 * 倒计时结束
		 */
		public void onProgressEnd();
	}

}
