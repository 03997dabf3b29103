/*
 * Red, centered text tag that wraps its content.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagTextView extends TextView {

	public TagTextView(Context context,String text) {
		super(context);
		this.setGravity(Gravity.CENTER);
		this.setText(text);
		this.setBackgroundColor(Color.RED);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		// Sets 2px left and right margins on lp, which has already been passed to setLayoutParams.
		lp.setMargins(2, 0, 2, 0);
	}
}
