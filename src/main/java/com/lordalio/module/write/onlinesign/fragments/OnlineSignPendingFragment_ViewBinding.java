/*
 * Connects the three text views of OnlineSignPendingFragment to its layout by id and later
 * releases them, while the parent binding handles the base-class views.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;

public class OnlineSignPendingFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding {
  private OnlineSignPendingFragment target;

  public OnlineSignPendingFragment_ViewBinding(OnlineSignPendingFragment target, View source) {
    // The base fields are bound first, so the parent's views exist before these are set.
    super(target, source);

    this.target = target;

    target.tvmodifytime = Utils.findRequiredViewAsType(source, R.id.tv_modify_time, "field 'tvmodifytime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineSignPendingFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvmodifytime = null;
    target.tvTitle = null;
    target.tvSubtitle = null;

    // Own fields are cleared before the parent's, the reverse of the binding order.
    super.unbind();
  }
}
