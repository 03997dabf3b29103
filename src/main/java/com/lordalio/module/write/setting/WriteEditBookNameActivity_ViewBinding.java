/*
 * Binds the name edit box and the notice text of WriteEditBookNameActivity from a root view, and
 * unbind clears those fields again.
 */
package com.lordalio.module.write.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class WriteEditBookNameActivity_ViewBinding implements Unbinder {
    private WriteEditBookNameActivity target;

    public WriteEditBookNameActivity_ViewBinding(WriteEditBookNameActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the view is missing or has the wrong
        // type.
        target.editBookName = Utils.findRequiredViewAsType(source, R.id.edit_book_name, "field 'editBookName'", EditText.class);
        target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    }

    @Override
    public void unbind() {
        WriteEditBookNameActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editBookName = null;
        target.mTvNotice = null;
    }
}
