/*
 * TextView that, when selected, records itself as the checked view of its CommonRadioGroup parent
 * and then updates its own selected state.
 */
package com.ixneren.gluepudding.widget.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommonRadioButton extends TextView {

    public CommonRadioButton(Context context) {
        super(context);
    }

    public CommonRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否选中
     *
     * @param isSelect 是否选中
     */
    @Override
    public void setSelected(boolean isSelect) {
        // Must sit directly inside a CommonRadioGroup, since the cast runs on every call, even for
        // false. Deselecting does not clear the group's record.
        CommonRadioGroup parent = (CommonRadioGroup) getParent();
        if (isSelect) {
            parent.setCheckedView(this);
        }
        super.setSelected(isSelect);
    }
}
