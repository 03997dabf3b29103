/*
 * Binds RankActivity's no-network view on top of the base tab bindings; the constructor fails if
 * the view is missing from source, and unbind clears it.
 */
package com.lordalio.module.discover.rank.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.base.BaseTabActivity_ViewBinding;
import com.lordalio.widget.NoNetWorkView;

public class RankActivity_ViewBinding extends BaseTabActivity_ViewBinding {
    private RankActivity target;

    public RankActivity_ViewBinding(RankActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mViewNetError = Utils.findRequiredViewAsType(source, R.id.view_no_net, "field 'mViewNetError'", NoNetWorkView.class);
    }

    @Override
    public void unbind() {
        RankActivity target = this.target;
        // target is cleared below, so a second unbind fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewNetError = null;

        super.unbind();
    }
}
