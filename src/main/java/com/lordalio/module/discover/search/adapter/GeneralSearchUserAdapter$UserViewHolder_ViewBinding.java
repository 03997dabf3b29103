/*
 * Copies the views of one search-result user row into the fields of a
 * GeneralSearchUserAdapter.UserViewHolder, and clears those fields again on unbind. The
 * constructor looks each view up by id inside the given source view. unbind may succeed only once
 * per binding.
 */
package com.lordalio.module.discover.search.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

public class GeneralSearchUserAdapter$UserViewHolder_ViewBinding implements Unbinder {
    private GeneralSearchUserAdapter.UserViewHolder target;

    /**
     * Each lookup fails if the id is absent from source or the view is not of the stated class.
     * The quoted field name is there to name the field in that failure message.
     */
    public GeneralSearchUserAdapter$UserViewHolder_ViewBinding(GeneralSearchUserAdapter.UserViewHolder target, View source) {
        this.target = target;

        target.mAccountHeadview = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'mAccountHeadview'", AccountHeadView.class);
        target.mAccountNameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mAccountNameView'", AccountNameView.class);
        target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mTvNickName'", FrameLayout.class);
        target.mFunsCount = Utils.findRequiredViewAsType(source, R.id.fans_count_text, "field 'mFunsCount'", TextView.class);
        target.mTvMagnumOpus = Utils.findRequiredViewAsType(source, R.id.tv_member_since, "field 'mTvMagnumOpus'", TextView.class);
        target.mV = Utils.findRequiredViewAsType(source, R.id.v, "field 'mV'", ImageView.class);
        target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'mIvFlag'", TextView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mRootLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled before the views are cleared. A
        // second unbind therefore throws instead of silently clearing again.
        GeneralSearchUserAdapter.UserViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountHeadview = null;
        target.mAccountNameView = null;
        target.mTvNickName = null;
        target.mFunsCount = null;
        target.mTvMagnumOpus = null;
        target.mV = null;
        target.mIvFlag = null;
        target.mRootLayout = null;
    }
}
