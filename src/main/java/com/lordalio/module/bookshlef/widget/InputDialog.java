/*
 * Builds a dialog with one text field plus cancel and confirm buttons, configured through the
 * nested Builder. create() inflates the layout and pre-fills the field from message. It relabels
 * each button only when its text is non-blank, and wires listeners that call the stored callbacks
 * and then dismiss the dialog. A TextWatcher trims the input whenever StringUtil's word length
 * exceeds 30. Button callbacks are read from the Builder's fields at click time, while message and
 * button texts are read once, in create().
 */
package com.lordalio.module.bookshlef.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InputDialog extends Dialog {

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnInputConfirmListener inputListener;
        
        View contentView;
        private EditText inputEdit;

        public Builder(Context context) {
            this.context = context;
        }

        public InputDialog create() {
            // Uses the R.style.Dialog theme; the content view is inflated with no parent and
            // attached later through setContentView.
            final InputDialog dialog = new InputDialog(context, R.style.Dialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_with_input, null);
            inputEdit = (EditText) contentView.findViewById(R.id.et_input);
            TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            TextView confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
            // A null message leaves the field empty. The length watcher is added after this
            // setText, so an initial message is not trimmed by it.
            if (message != null) {
            	inputEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
            	inputEdit.setText(message);
            }
            // Blank or null labels keep the layout's own button text.
            if(StringUtil.isNotBlank(negativeText))
            	cancel.setText(negativeText);
            if(StringUtil.isNotBlank(positiveText)) {
            	confirm.setText(positiveText);
            }
        	
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The negative callback gets the dialog and BUTTON_NEGATIVE, and runs before
                    // dismiss.
                    if(negativeListener!=null)
                    	negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            
            inputEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

				@Override
				public void afterTextChanged(Editable s) {
					String input = s.toString();
					// Example: if a paste brings the length to 35, the text is cut with getSubword
					// to 30. Calling setText inside the watcher makes afterTextChanged run again
					// with the shortened text.
					if(StringUtil.getWordLength(input) > 30){
						int position = inputEdit.getSelectionEnd();
						String cutString = StringUtil.getSubword(input, 30);
						inputEdit.setText(cutString);
						// The old cursor position can lie past the end of the cut text, so
						// Math.min keeps setSelection within the new length.
						inputEdit.setSelection(Math.min(position,cutString.length()));
					}
				}
			});
            
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
               	 	// positiveListener runs first, then inputListener with the field's text as a
               	 	// String, then dismiss; either may be null.
               	 	if(positiveListener!=null)
               	 		positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
               	 	if(inputListener != null)
               	 		inputListener.onInput(inputEdit.getText().toString());
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            

            dialog.setContentView(contentView);
            // Back presses and touches outside are ignored, leaving the two buttons as the
            // dialog's own way to close.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            
            return dialog;
        }

        /**
         * Read only when confirm is tapped, so it can be set before or after create().
         */
        public void setInputListener(OnInputConfirmListener inputListener) {
			this.inputListener = inputListener;
		}
        
        
        /**
         * 点击确定时触发
         *
         */
        public interface OnInputConfirmListener {
        	public void onInput(String input);
        }
    }

}
