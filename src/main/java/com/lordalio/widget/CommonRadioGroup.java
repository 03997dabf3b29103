/*
 * LinearLayout that makes its CommonRadioButton children act as a single-choice group. It tracks
 * the selected child and tells an optional listener about each deselect and select.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CommonRadioGroup extends LinearLayout {
	public CommonRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onCheckedChangedListener {
		public void onCheckedChanged(View view, boolean flg);
	}

	private onCheckedChangedListener mOnCheckedChangeWidgetListener;

	public void setOnCheckedChangedListener(onCheckedChangedListener l) {
		mOnCheckedChangeWidgetListener = l;
	}

	public CommonRadioGroup(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// Runs after XML inflation has added the children, so the click listeners are wired here.
		// Fewer than two children throws.
		int childCount = this.getChildCount();
		if (childCount < 2)
			throw new RuntimeException("must have more than 2 child view");
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child instanceof CommonRadioButton) {
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//上一个选择过的都取消掉
						if(v!=selectedView){
							if(selectedView!=null){
								selectedView.setSelected(false);
								if(mOnCheckedChangeWidgetListener!=null)
									mOnCheckedChangeWidgetListener.onCheckedChanged(selectedView,false);
							}
							v.setSelected(true);
							selectedView = v;
							if(mOnCheckedChangeWidgetListener!=null)
								mOnCheckedChangeWidgetListener.onCheckedChanged(v,true);
						}
					}
				});
			}
		}

		selectedView = null;
	}

	private View selectedView ;
	
	/**
	 * Updates the tracked view without deselecting the previous one or notifying the listener.
	 */
	public void setCheckedView(View v){
		selectedView = v;
	}
}
