/*
 * Title bar for a dialog: it inflates common_titlebar_v into itself, shows the given title and
 * dismisses the owning dialog when the back image is tapped.
 */
package com.lordalio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;

public class CommonTitleBarView extends LinearLayout implements View.OnClickListener {

	private TextView mTextView;
	private Context mContext;
	private Dialog mDialog;
	private String titleName;
	private ImageView btnBack;
	
	public CommonTitleBarView(Context context,Dialog dialog,String titleName) {
		super(context);
		this.mContext = context;
		this.titleName = titleName;
		this.mDialog = dialog;
		// initView must run before setListener, because initView is where btnBack is looked up.
		initView();
		setListener();
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.common_titlebar_v, this);
		btnBack = (ImageView) this.findViewById(R.id.btnBack);
		mTextView = (TextView) rootView.findViewById(R.id.tv);
		mTextView.setText(titleName);
	}
	
	private void setListener() {
		btnBack.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnBack){
			// The dialog passed in must be non-null, since it is dismissed here.
			mDialog.dismiss();
		}
		
	}

}
