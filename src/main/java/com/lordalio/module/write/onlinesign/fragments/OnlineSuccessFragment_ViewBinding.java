/*
 * Binds the success screen's six views from the inflated layout into the fragment's fields and
 * clears them on unbind, on top of the parent binding. The constructor runs the parent binding
 * first and then this level's lookups. unbind nulls this level's fields and only then calls the
 * parent's unbind. A second unbind finds target4 already null and throws before the parent is
 * touched.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;

public class OnlineSuccessFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding {
    private OnlineSuccessFragment target4;

    public OnlineSuccessFragment_ViewBinding(OnlineSuccessFragment target, View source) {
        super(target, source);
        this.target4 = target;
        // Each required lookup throws if the id is missing from the layout or holds a view of
        // another type, and the quoted field name goes into that error message.
        target.mBtnOnlinesignClose = Utils.findRequiredViewAsType(source, R.id.btn_onlinesign_close, "field 'mBtnOnlinesignClose'", TextView.class);
        target.mViewDownloadSignAgreement = Utils.findRequiredView(source, R.id.view_download_sign_agreement, "field 'mViewDownloadSignAgreement'");
        target.mTvCopyQQNumber = Utils.findRequiredViewAsType(source, R.id.tv_copy_group_number, "field 'mTvCopyQQNumber'", TextView.class);
        target.mTvQQNumber = Utils.findRequiredViewAsType(source, R.id.tv_QQ_number, "field 'mTvQQNumber'", TextView.class);
        target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'", TextView.class);
        target.mEtInputUserEmail = Utils.findRequiredViewAsType(source, R.id.et_input_email, "field 'mEtInputUserEmail'", EditText.class);
    }

    @Override // com.lordalio.module.write.onlinesign.fragments.OnlineSignBaseFragment_ViewBinding, butterknife.Unbinder
    public void unbind() {
        OnlineSuccessFragment target = this.target4;
        if (target != null) {
            this.target4 = null;
            target.mBtnOnlinesignClose = null;
            target.mViewDownloadSignAgreement = null;
            target.mTvCopyQQNumber = null;
            target.mTvQQNumber = null;
            target.mTvContactUs = null;
            target.mEtInputUserEmail = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
