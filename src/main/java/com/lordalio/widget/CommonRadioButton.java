/*
 * TextView used as an option inside CommonRadioGroup; when selected, it reports itself to the
 * group as the checked view.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommonRadioButton extends TextView {
	public CommonRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonRadioButton(Context context) {
		super(context);
	}

	@Override
	public void setSelected(boolean selected) {
		// This view must be a direct child of CommonRadioGroup, or the cast throws
		// ClassCastException.
		CommonRadioGroup parent = (CommonRadioGroup) getParent();
		if(selected){
			parent.setCheckedView(this);
		}
		super.setSelected(selected);
	}
}
