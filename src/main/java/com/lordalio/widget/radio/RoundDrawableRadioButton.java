/*
 * Draws a radio button as a circle outline, colored by whether it is checked, with evenly spaced
 * horizontal lines inside. The number of lines comes from the button's text, and the view is
 * measured as a square based on its width.
 */
package com.lordalio.widget.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.lordalio.R;

/**
 * 描述：
 * 自定义RadioButton，自己画圆圈和横线
 */
public class RoundDrawableRadioButton extends RadioButton {

	private int bgColor;// 背景色

	private int checkedColor;// 被check的颜色

	private int boderWidth = 2;// 外边框宽度

	private int lineCount = 0;// 文本行数

	private int lineHeight = 2;// 文本行高

	private int contentColor = Color.WHITE; // 按钮上可编辑文本的颜色

	private Paint paint = new Paint();

	public RoundDrawableRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableRadioButton);

		// Attribute index 2 gives the background color, defaulting to 0, and index 1 gives the
		// checked color, defaulting to red.
		bgColor = typedArray.getColor(2, 0);
		checkedColor = typedArray.getColor(1, Color.RED);
		contentColor = getTextColors().getDefaultColor();
		// Text "3" draws three lines; any text that fails to parse as an integer falls back to
		// two.
		try {
			lineCount = Integer.parseInt(getText().toString());
		} catch (Exception e) {
			lineCount = 2;
		}

		typedArray.recycle();

	}

	public void setCheckedColor(int c) {
		checkedColor = c;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		bgColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		int centre = getWidth() / 2;
		int radius = centre - 5;		
		//设置画笔颜色
		if (isChecked()) {
			paint.setColor(checkedColor);
		} else {
			paint.setColor(contentColor);
		}		
		//设置画笔风格
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(boderWidth);
		paint.setAntiAlias(true);
		//画圆
		canvas.drawCircle(centre, centre, radius, paint);
		
		//线长
		int wr = radius;
		//横线在直径的4/5范围内
		int hr = (int) (2*radius*4.0f/5);
		
		// For width 100 and three lines, centre 50, radius 45, hr 72, space (72-6)/4 = 16; starty
		// 14 puts the lines at y 30, 48 and 66, running from x 28 to 73.
		int space = (int) ((hr-lineCount*lineHeight)*1.0f/(lineCount+1));
		
		int startx = centre-wr/2;
		int endx = startx+wr;
		int starty = centre - hr/2;
		paint.setColor(contentColor);
		paint.setStrokeWidth(lineHeight);
		for(int i=0;i<lineCount;i++){
			int yc = starty+(i+1)*space+i*lineHeight;
			canvas.drawLine(startx, yc, endx, yc, paint);
		}
	}

	public void setContetColor(int color) {
		contentColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		// Both dimensions come from the width spec, so the height spec is ignored and the view is
		// always square.
		setMeasuredDimension(sizeWidth, sizeWidth);				
	}
}
