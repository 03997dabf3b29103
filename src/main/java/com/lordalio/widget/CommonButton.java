/*
 * Compound button that inflates common_btn_v into itself and shows a title in its tabsText view.
 * The title comes from the constructor or, in XML, from the CustomAttrs styleable. Its
 * setFocusable override switches between a highlighted and a plain look.
 */
package com.lordalio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalio.R;

public class CommonButton extends LinearLayout {

	private TextView mTextView;
	private Context mContext;
	private RelativeLayout rootLayout;
	private String title;
	public CommonButton(Context context,String title) {
		super(context);
		this.mContext = context;
		this.title = title;
		initView();
	}
	public CommonButton(Context context,AttributeSet as){
		super(context,as);
		TypedArray a = context.obtainStyledAttributes(as, R.styleable.CustomAttrs);
		// Reads the value at index 2 of the CustomAttrs array. recycle returns the TypedArray for
		// reuse, so it must come after the read.
		title = a.getString(2);
		a.recycle();
		this.mContext = context;
		initView();
	}
	public CommonButton(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.common_btn_v, this);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rootLayout);
		mTextView = (TextView) rootView.findViewById(R.id.tabsText);
		mTextView.setText(title);
	}

	public TextView getmTextView() {
		return mTextView;
	}

	public void setmTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}

	/**
	 * Does not call super, so focusability is unchanged. true paints the root red-orange with
	 * white text, and false paints it light grey with black text. initView must have run first.
	 */
	@Override
	public void setFocusable(boolean selected){
		if(selected){
			rootLayout.setBackgroundColor(Color.rgb(228, 72, 39));
			mTextView.setTextColor(Color.WHITE);
		}else{
			rootLayout.setBackgroundColor(Color.rgb(235, 235, 235));
			mTextView.setTextColor(Color.BLACK);
		}
	}
	
}
