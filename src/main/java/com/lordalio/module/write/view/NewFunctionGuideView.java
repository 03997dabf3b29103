/*
 * A tutorial overlay that is hidden from construction and shows one of two guide steps.
 * showFirstGuide shows the hand image and OK text, and showSecondGuide shows the fix-point and new
 * icons. Each records in AppPrefs that its step was seen. Tapping the overlay hides it again.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;

public class NewFunctionGuideView extends RelativeLayout {

	public NewFunctionGuideView(Context context) {
		this(context, null);
	}

	public NewFunctionGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewFunctionGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// With this view as the root, inflate returns this view itself, so the click handler below
		// covers the whole overlay.
		View rootView = View.inflate(getContext(), R.layout.view_write_new_function_guide, this);
		setVisibility(View.GONE);
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}
	
	public void showFirstGuide(){
		this.setVisibility(View.VISIBLE);
		// Each step sets all four children explicitly, so the steps can be shown in either order.
		findViewById(R.id.img_fixpoint).setVisibility(View.GONE);
		findViewById(R.id.img_new_icon).setVisibility(View.GONE);
		findViewById(R.id.img_new_hand).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_ok).setVisibility(View.VISIBLE);
		
		// 标记用户已看过第一条教程
		AppPrefs.getInstance().setWriteDraftEditAuthorSay();
	}
	
	public void showSecondGuide(){
		this.setVisibility(View.VISIBLE);
		findViewById(R.id.img_fixpoint).setVisibility(View.VISIBLE);
		findViewById(R.id.img_new_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.img_new_hand).setVisibility(View.GONE);
		findViewById(R.id.txt_ok).setVisibility(View.GONE);
		
		// 标记用户已看过第二条教程
		AppPrefs.getInstance().setWriteDraftEditGuide();
	}
}
