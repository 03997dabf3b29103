/*
 * Builds a non-cancelable text-entry dialog from dialog_input. The Builder stores a title,
 * prefilled text, hint, message and button labels, and create inflates the layout, fills in
 * whatever was set and wires the two buttons. The positive button passes the trimmed input to the
 * InputCallback, then calls the positive listener, then dismisses; the negative button calls only
 * its listener. create links the Builder and the dialog both ways, so getDialog, getInputText and
 * showInputMethodDelayed only work after create has run.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 输入对话框
 * @Function: com.lordalio.module.common.dialog.InputDialog.java
 *
 */
public class InputDialog extends Dialog {

	/**
	 * Set by Builder.create to the builder that made this dialog.
	 */
	private Builder builder;
	
	public InputDialog(Context context) {
		super(context);
	}
	
	public InputDialog(Context context, int theme) {
		super(context, theme);
	}

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
		
		private Context context;
		
		private String title;
		private String message;
		private String inputText;	
		private String inputHint;
		private String positiveText;
		private String negativeText;

		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private InputCallback inputCallback;
		
		private InputDialog dialog;
		
		private TextView titleView;
		private EditText inputView;
		
		View contentView;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setInputText(String text) {
			this.inputText = text;
			return this;
		}
		
		public Builder setInputHint(String inputHint) {
			this.inputHint = inputHint;
			return this;
		}
		
		/**
		 * Read only by create, so calling this after create does not change a dialog already
		 * built.
		 */
		public void setMessage(String message) {
			this.message = message;
		}
		
		/**
		 * Reads the live field with surrounding spaces removed, so "  abc " gives "abc". create
		 * must have set inputView first.
		 */
		public String getInputText() {
			return inputView.getText().toString().trim();
		}
		
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}
		
		public InputDialog getDialog() {
			return dialog;
		}
		
		public void setInputCallback(InputCallback inputCallback) {
			this.inputCallback = inputCallback;
		}

		/**
		 * Posts the keyboard request to the input field 200 ms later instead of making it at once,
		 * so it can be called right after showing the dialog. create must have run first.
		 */
		public void showInputMethodDelayed(){
			inputView.postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewUtil.showSoftInput(inputView);
				}
			},200);
		}

		public InputDialog create() {
			final InputDialog dialog = new InputDialog(context, R.style.InputDialog);
			// Kept so that getDialog returns the same instance the click handlers dismiss.
			this.dialog = dialog;
			dialog.builder = this;
			
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
			titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
			// The click handler reads this local final copy; the field copy serves getInputText
			// and showInputMethodDelayed.
			final EditText inputView = (EditText) contentView.findViewById(R.id.et_dialog_input);
			this.inputView = inputView;
			TextView negativeButton = (TextView) contentView.findViewById(R.id.btn_dialog_negative);  
			TextView positiveButton = (TextView) contentView.findViewById(R.id.btn_dialog_positive);
			
			if (title != null) {
				titleView.setText(title);
			} 
			
			if (inputText != null) {
				inputView.setText(inputText);
			}
			
			if (inputHint != null) {
				inputView.setHint(inputHint);
			}

			// The message view is made visible only when a message was set; otherwise it keeps the
			// visibility the layout gives it.
			if (message != null) {
				TextView messageView = (TextView) contentView.findViewById(R.id.tv_dialog_message);							
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}
			
			// Null or blank labels keep the layout's button text.
			if (StringUtil.isNotBlank(negativeText)) {
				negativeButton.setText(negativeText);   
			} 
			if (StringUtil.isNotBlank(positiveText)) {
				positiveButton.setText(positiveText);      
			} 
				
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (negativeListener != null) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					
					// The callback runs before the positive listener and before dismiss, and gets
					// the same trimmed text that getInputText returns.
					if (inputCallback != null) {
						inputCallback.onConfirm(inputView.getText().toString().trim());
					}
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}						
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			dialog.setContentView(contentView);
			// Neither back press nor outside taps close the dialog; only a button click does.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

	/**
	 * Receives the trimmed input when the positive button is pressed.
	 */
	public interface InputCallback{
		public void onConfirm(String text);
	}
}
