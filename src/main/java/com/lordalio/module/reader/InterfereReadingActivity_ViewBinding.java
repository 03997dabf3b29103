/*
 * Binds the views of InterfereReadingActivity. The constructor finds each bound id in the source
 * view and assigns it to the matching field, and unbind sets all of them back to null. Every
 * lookup is required and typed, so a layout that lacks one of these ids, or has a view of another
 * type under it, fails while binding rather than later.
 */
package com.lordalio.module.reader;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.lordalio.module.portlet.customview.EnergyTipsView;

public class InterfereReadingActivity_ViewBinding implements Unbinder {
    private InterfereReadingActivity target;

    public InterfereReadingActivity_ViewBinding(InterfereReadingActivity target, View source) {
        this.target = target;

        target.mTvRestTime = Utils.findRequiredViewAsType(source, R.id.tv_rest_time, "field 'mTvRestTime'", TextView.class);
        target.mLlOpenSuperVip = Utils.findRequiredViewAsType(source, R.id.ll_open_super_vip, "field 'mLlOpenSuperVip'", LinearLayout.class);
        target.mLlWatchShortVideo = Utils.findRequiredViewAsType(source, R.id.ll_watch_short_video, "field 'mLlWatchShortVideo'", LinearLayout.class);
        target.mIvNoEnergy = Utils.findRequiredViewAsType(source, R.id.iv_no_energy, "field 'mIvNoEnergy'", ImageView.class);
        target.mLlNoLogin = Utils.findRequiredViewAsType(source, R.id.ll_no_login, "field 'mLlNoLogin'", LinearLayout.class);
        target.mLlNoEnergy = Utils.findRequiredViewAsType(source, R.id.ll_no_energy, "field 'mLlNoEnergy'", LinearLayout.class);
        target.mLlNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'mLlNoNet'", LinearLayout.class);
        target.mLlToLogin = Utils.findRequiredViewAsType(source, R.id.ll_to_login, "field 'mLlToLogin'", LinearLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageButton.class);
        target.mNoNetView = Utils.findRequiredViewAsType(source, R.id.btn_no_net, "field 'mNoNetView'", Button.class);
        // The view with id tv_login_des must be an EnergyTipsView in the layout, or the typed
        // lookup fails.
        target.mTVLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_login_des, "field 'mTVLoginDes'", EnergyTipsView.class);
        target.mTVUnLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_login_nodes, "field 'mTVUnLoginDes'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'mContainer'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        InterfereReadingActivity target = this.target;
        // unbind may run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the activity.
        this.target = null;

        // After unbinding, any activity code that touches these views gets null.
        target.mTvRestTime = null;
        target.mLlOpenSuperVip = null;
        target.mLlWatchShortVideo = null;
        target.mIvNoEnergy = null;
        target.mLlNoLogin = null;
        target.mLlNoEnergy = null;
        target.mLlNoNet = null;
        target.mLlToLogin = null;
        target.mBack = null;
        target.mNoNetView = null;
        target.mTVLoginDes = null;
        target.mTVUnLoginDes = null;
        target.mContainer = null;
    }
}
