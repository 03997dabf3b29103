package com.lordalio.chatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The input bar's hold-to-talk button. The bar keeps it hidden: voice input is off.
 */
public class LCIMRecordButton extends Button {

    public LCIMRecordButton(Context context) {
        super(context);
    }

    public LCIMRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCIMRecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
