/*
 * Turns on focus for an edit field and forces the soft keyboard up, or turns its focus off. Both
 * methods lock on the class, so calls from several threads run one at a time.
 */
package com.lordalio.helper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/*
 * 键盘助手类
 */
public class KeyboardHelper {
	//唤醒键盘
	public synchronized static void enableFocusAndShowKeyboard(Context context,EditText input){
		// Acts only when the field cannot take focus, so a field that is already focusable gets no
		// keyboard request.
		if(!input.hasFocusable()){
			InputMethodManager imm=(InputMethodManager) context.getSystemService
					(Context.INPUT_METHOD_SERVICE);
			input.setFocusable(true);
			input.setFocusableInTouchMode(true);
			input.requestFocus();
			input.findFocus();
			imm.showSoftInput(input,InputMethodManager.SHOW_FORCED);
		}
	}
	//关闭键盘
	public synchronized static void disableFocus(Context context,EditText input){
		if(input.hasFocusable()){
			input.setFocusable(false);
		}
	}
}
