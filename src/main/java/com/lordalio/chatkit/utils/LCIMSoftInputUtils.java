/*
 * Hides the on-screen keyboard for the window that the given edit text belongs to.
 */
package com.lordalio.chatkit.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class LCIMSoftInputUtils {

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then nothing is hidden.
        if (manager != null) {
            // Flag 0 asks for a plain hide with no special conditions.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
