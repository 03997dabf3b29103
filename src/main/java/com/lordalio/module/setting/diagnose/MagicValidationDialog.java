/*
 * Shows a modal prompt with a fixed title that accepts at most eight digits and hands the trimmed
 * entry to a registered listener. The constructor inflates the layout and wires both buttons, so a
 * listener can be attached any time before the user taps. Cancel reports to the listener and then
 * closes the dialog, while confirm only reports the input and leaves the dialog open.
 */
package com.lordalio.module.setting.diagnose;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;

public class MagicValidationDialog extends Dialog {

	private TextView tvTitle;
	private EditText editInput;
	private TextView btnCancle;
	private TextView btnConfirm;
	private View contentView;
	
	private DialogClickListener clickListener;
	
	public MagicValidationDialog(Context context) {
		super(context, R.style.MyDialog);
		initView(context);
		setActionListener();
	}

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_diagnose_magic_validation, null);
		setContentView(contentView);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		editInput = (EditText) contentView.findViewById(R.id.edit_dialog_input);
		btnCancle = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
		btnConfirm = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

		tvTitle.setText("芝麻开门");
		editInput.setHint("请输入8位数字验证码");
		// The numeric input type brings up a digit keyboard, and the length filter below caps an
		// entry at eight characters, so a ninth keystroke is dropped.
		editInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
	}

	private void setActionListener() {
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, tapping cancel does nothing, not even dismiss the dialog.
				if(clickListener != null){
					clickListener.onCancle();
					dismiss();
				}
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(clickListener != null){
					String input = editInput.getText().toString().trim();
					clickListener.onConfirm(input);
				}
			}
		});
	}
	
	public void setDialogClickListener(DialogClickListener listener) {
		this.clickListener = listener;
	}
	
	public interface DialogClickListener{
		
		public void onCancle();
		
		public void onConfirm(String input);
	}
}
