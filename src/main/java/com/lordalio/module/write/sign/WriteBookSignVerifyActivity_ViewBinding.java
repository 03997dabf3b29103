/*
 * Looks up each view of WriteBookSignVerifyActivity by resource id and stores it in the matching
 * field; unbind clears those fields again.
 */
package com.lordalio.module.write.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.lordalio.R;

public class WriteBookSignVerifyActivity_ViewBinding implements Unbinder {
  private WriteBookSignVerifyActivity target;

  /**
   * Each lookup is required, so a layout missing any of the seven ids fails here, and the quoted
   * field name appears in the message.
   */
  public WriteBookSignVerifyActivity_ViewBinding(WriteBookSignVerifyActivity target, View source) {
    this.target = target;

    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'ivFlag'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner_home_recommend, "field 'mBanner'", CustomerBanner.class);
    target.mRequireMessage = Utils.findRequiredViewAsType(source, R.id.tv_require_message, "field 'mRequireMessage'", TextView.class);
    target.mCurrentStatus = Utils.findRequiredViewAsType(source, R.id.tv_verify_current_status, "field 'mCurrentStatus'", TextView.class);
    target.mRequireTitle = Utils.findRequiredViewAsType(source, R.id.tv_require_title, "field 'mRequireTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WriteBookSignVerifyActivity target = this.target;
    // A second unbind throws: the target reference is dropped before the fields are nulled, so any
    // later call finds it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFlag = null;
    target.listView = null;
    target.tvSubmit = null;
    target.mBanner = null;
    target.mRequireMessage = null;
    target.mCurrentStatus = null;
    target.mRequireTitle = null;
  }
}
