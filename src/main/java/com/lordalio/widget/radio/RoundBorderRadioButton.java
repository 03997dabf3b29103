/*
 * Replaces RadioButton's drawing with its own: a fill in the background colour, a disc in the tag
 * colour, a ring in the checked colour while checked, and the text centred. Setters store colours
 * and invalidate, and drawableStateChanged invalidates too, so a change of checked state redraws
 * the ring. The view is measured square at the width the parent offers.
 */
package com.lordalio.widget.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A round radio button: a disc in the tag colour with the button's text in its middle, ringed in
 * the checked colour while checked.
 */
public class RoundBorderRadioButton extends RadioButton {

	private int bgColor = Color.TRANSPARENT;

	private int tagColor = Color.TRANSPARENT;

	private int checkedColor = Color.RED;

	private int borderWidth;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundBorderRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The border is 2 dp, and never under 2 pixels.
		borderWidth = Math.max(2, (int) (2 * context.getResources().getDisplayMetrics().density));
	}

	public void setTagColor(int color) {
		tagColor = color;
		invalidate();
	}

	public void setCheckedColor(int color) {
		checkedColor = color;
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		// The colour is kept for onDraw instead of setting a background drawable.
		bgColor = color;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		float centre = getWidth() / 2f;
		// With width 100 and border 4: centre 50, disc radius 42, and the ring is stroked at 44,
		// covering 42 to 46 and leaving a 4 pixel margin.
		float radius = centre - borderWidth * 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(tagColor);
		canvas.drawCircle(centre, centre, radius, paint);
		if (isChecked()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(checkedColor);
			canvas.drawCircle(centre, centre, radius + borderWidth / 2f, paint);
		}
		CharSequence text = getText();
		if (text != null && text.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getCurrentTextColor());
			paint.setTextSize(getTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// ascent is negative, so shifting by half of ascent plus descent puts the text's
			// vertical middle on the centre.
			canvas.drawText(text.toString(), centre, centre - (metrics.ascent + metrics.descent) / 2, paint);
		}
	}
}
