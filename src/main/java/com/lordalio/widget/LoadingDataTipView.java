/*
 * Inflates a layout with a progress bar and a message text into this LinearLayout, and offers
 * calls to set the message and to show or collapse the whole view.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalio.R;

public class LoadingDataTipView extends LinearLayout {
	
	private ProgressBar pb;
	private TextView txtMessage;

	public LoadingDataTipView(Context context) {
		super(context);
		initView();
	}

	public LoadingDataTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		// The layout is attached to this view, so the lookups below search its children; both ids
		// must exist in that layout or setMessage fails.
		LayoutInflater.from(getContext()).inflate(R.layout.view_common_loading_data_tip, this);
		
		pb = (ProgressBar)this.findViewById(R.id.pb);
		txtMessage = (TextView) this.findViewById(R.id.txt_msg);
				
	}
	
	public void setMessage(String msg){
		txtMessage.setText(msg);
	}
	
	public void show(){
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE rather than INVISIBLE, so the view also gives up its space in the parent.
	 */
	public void hide(){
		this.setVisibility(View.GONE);
	}

}
