package com.lordalio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lordalio.R;

/**
 * Draws a blurred, offset copy of its children behind them. Padding of distance plus radius on all
 * sides leaves room for it.
 */
public class ShadowLayout extends FrameLayout {

	private int shadowAlpha;

	private float shadowDx;
	private float shadowDy;
	/**
	 * The radius of the shadow. This must be greater than 0.
	 */
	private float shadowRadius;
	private int shadowColor;
	private boolean isShadowed;
	/**
	 * The distance of the shadow.
	 */
	private float shadowDistance;
	/**
	 * The clockwise angle of the shadow, clamped to [0, 360].
	 */
	private float shadowAngle;

	private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
		{
			setDither(true);
			setFilterBitmap(true);
		}
	};
	private final Canvas shadowCanvas = new Canvas();
	/**
	 * The bounds of the current widget
	 */
	private final Rect bounds = new Rect();
	private boolean shadowDirty = true;
	private Bitmap shadowBitmap;

	public ShadowLayout(Context context) {
		this(context, null);
	}

	public ShadowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);

		setLayerType(View.LAYER_TYPE_HARDWARE, shadowPaint);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ShadowLayout);
		try {
			// Attributes are read by index. Defaults are shadowed on, radius 30, distance 15,
			// angle 45 and dark gray.
			setIsShadowed(array.getBoolean(21, true));
			setShadowRadius(array.getDimension(20, 30.0f));
			setShadowDistance(array.getDimension(19, 15.f));
			setShadowAngle(array.getInteger(17, 45));
			setShadowColor(array.getColor(18, Color.DKGRAY));
		} finally {
			array.recycle();
		}
	}

	private void updateShadowOffset() {
		// Angles are in degrees and screen y grows downward, so larger angles turn clockwise.
		// Example: distance 15 at 45 degrees gives dx = dy ≈ 10.6. At 90 degrees it gives dx 0, dy
		// 15.
		this.shadowDx = (float) (shadowDistance * Math.cos(shadowAngle / 180.f
				* Math.PI));
		this.shadowDy = (float) (shadowDistance * Math.sin(shadowAngle / 180.f
				* Math.PI));

		// The padding is the same on every side whatever the angle. Example: 15 + 30 = 45px.
		int padding = (int) (shadowDistance + shadowRadius);
		setPadding(padding, padding, padding, padding);
		// The overridden requestLayout also marks the shadow dirty.
		requestLayout();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (isShadowed) {
			// The bitmap is rebuilt only after requestLayout. A plain invalidate reuses the cached
			// shadow.
			if (shadowDirty) {
				// Bounds are empty before the first measure. The 1x1 placeholder leaves
				// shadowDirty set, so the next draw builds the real shadow.
				if (bounds.width() != 0 && bounds.height() != 0) {
					shadowBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(),
							Bitmap.Config.ARGB_8888);
					shadowCanvas.setBitmap(shadowBitmap);
					shadowDirty = false;
					// The children are drawn offscreen. Their alpha channel becomes a silhouette,
					// and the canvas is cleared. The silhouette is redrawn offset, blurred by the
					// mask filter, and tinted with the color's own alpha.
					super.dispatchDraw(shadowCanvas);
					final Bitmap extractedAlpha = shadowBitmap.extractAlpha();
					shadowCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
					shadowPaint.setColor(computeShadowColor(false));
					shadowCanvas
							.drawBitmap(extractedAlpha, shadowDx, shadowDy, shadowPaint);
					extractedAlpha.recycle();
				} else {
					shadowBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				}
			}
			// The cached bitmap already holds the shadow alpha, so it is composited at full alpha.
			shadowPaint.setColor(computeShadowColor(true));

			if (shadowCanvas != null && shadowBitmap != null && !shadowBitmap.isRecycled()) {
				canvas.drawBitmap(shadowBitmap, 0, 0, shadowPaint);
			}
		}
		// Children are drawn after the shadow so they appear on top.
		super.dispatchDraw(canvas);
	}

	public float getShadowAngle() {
		return shadowAngle;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public float getShadowDistance() {
		return shadowDistance;
	}

	public float getShadowDx() {
		return shadowDx;
	}

	public float getShadowDy() {
		return shadowDy;
	}

	public float getShadowRadius() {
		return shadowRadius;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.ViewGroup#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detach the bitmap is null. The draw is skipped until a layout request marks the
		// shadow dirty again.
		if (shadowBitmap != null) {
			shadowBitmap.recycle();
			shadowBitmap = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.FrameLayout#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Bounds come from the spec sizes, not from the measured size.
		bounds.set(0, 0, MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View
	 * #requestLayout()
	 */
	@Override
	public void requestLayout() {
		shadowDirty = true;
		super.requestLayout();
	}

	public void setIsShadowed(boolean isShadowed) {
		this.isShadowed = isShadowed;
		postInvalidate();
	}

	/**
	 * Sets the shadow's angle on the clockwise direction of the widget. The
	 * angle is in degree and is clamped between 0 and 360.
	 * 
	 * @param angle
	 *            the angle in degree
	 */
	public void setShadowAngle(float angle) {
		// Example: -30 becomes 0 and 400 becomes 360.
		shadowAngle = Math.max(0.f, Math.min(angle, 360.f));
		updateShadowOffset();
	}

	/**
	 * Sets the shadow's color. Its alpha component is used as the shadow's
	 * alpha.
	 * 
	 * @param shadowColor
	 *            the shadow's color
	 */
	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		shadowAlpha = Color.alpha(shadowColor);
		updateShadowOffset();
	}

	/**
	 * Sets the shadow's distance on the clockwise direction of the widget
	 * 
	 * @param distance
	 *            distance in pixels
	 */
	public void setShadowDistance(float distance) {
		this.shadowDistance = distance;
		updateShadowOffset();
	}

	/**
	 * Sets the radius of the shadow. Values below 0.1 are raised to 0.1.
	 * 
	 * @param radius
	 *            the radius of the shadow
	 */
	public void setShadowRadius(float radius) {
		// BlurMaskFilter rejects a radius of 0 or less. In edit mode neither the filter nor the
		// offset is updated.
		this.shadowRadius = Math.max(.1f, radius);
		if (isInEditMode()) {
			return;
		}
		shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius,
				BlurMaskFilter.Blur.NORMAL));
		updateShadowOffset();
	}

	private int computeShadowColor(boolean forceDefaultAlpha) {
		// false keeps the color's alpha for baking into the bitmap. true forces opaque for the
		// final composite.
		final int alpha = forceDefaultAlpha ? 255 : shadowAlpha;
		return Color.argb(alpha, Color.red(shadowColor),
				Color.green(shadowColor), Color.blue(shadowColor));
	}
}
