package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;

public class TagBookView extends LinearLayout {

	private TextView mTextView1;
	private Context mContext;
	
	public TagBookView(Context context,AttributeSet as) {
		super(context,as);
		this.mContext = context;
		initView();
	}
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.common_tag2_v, this);
		mTextView1 = (TextView) rootView.findViewById(R.id.tabsText1);
	}
	
	/**
	 * An empty name hides the view with GONE so it takes no space; tagName must not be null, as
	 * equals is called on it.
	 */
	public void setText(String tagName){
		mTextView1.setText(tagName);
		if(tagName.equals(""))
			mTextView1.setVisibility(View.GONE);
		else
			mTextView1.setVisibility(View.VISIBLE);
	}

}
