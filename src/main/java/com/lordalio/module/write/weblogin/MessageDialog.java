/*
 * A reusable message dialog with a heading, a message and up to two buttons. The themed
 * constructor inflates the layout right away and hides both buttons. Each button setter then
 * reveals its button with the given text and listener, and the setters depend on the views the
 * themed constructor looked up.
 */
package com.lordalio.module.write.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalio.R;

public class MessageDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	
	public MessageDialog(Context context) {
		super(context);
	}
	
	public MessageDialog(Context context, int theme) {
		super(context, theme);
		initView();
	}
	
	/**
	 * The layout is set here rather than in onCreate, so the setters can fill the views before
	 * show is called.
	 */
	public void initView(){
		this.setContentView(R.layout.mydialog);
		titleView = (TextView) findViewById(R.id.tv_mydialog_heading);
		messageView = (TextView) findViewById(R.id.tv_mydialog_message);
		positiveButton = (Button) findViewById(R.id.btn_mydialog_positive);
		negativeButton = (Button) findViewById(R.id.btn_mydialog_negative);
		
		// Both buttons start hidden, so the dialog shows only the buttons a caller configures.
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
	}
	
	public void setHeadingText(String text){
		titleView.setText(text);
	}
	
	public void setMessage(String text){
		messageView.setText(text);
	}
	
	public void setPositiveButton(String text,android.view.View.OnClickListener listener){
		positiveButton.setText(text);
		positiveButton.setVisibility(View.VISIBLE);
		// A plain Button does not dismiss the dialog, so the listener must call dismiss itself, as
		// ScanCodeActivity's listeners do.
		positiveButton.setOnClickListener(listener);
	}
	
	public void setNegativeButton(String text, android.view.View.OnClickListener listener){
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setOnClickListener(listener);
	}
}
