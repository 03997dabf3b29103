/*
 * Binds DiagnosePortletActivity's layoutSendWXCode field to the required layout_send_wxcode view
 * in the given source, and unbind releases that reference.
 */
package com.lordalio.module.setting.diagnose;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class DiagnosePortletActivity_ViewBinding implements Unbinder {
  private DiagnosePortletActivity target;

  public DiagnosePortletActivity_ViewBinding(DiagnosePortletActivity target, View source) {
    this.target = target;

    target.layoutSendWXCode = Utils.findRequiredView(source, R.id.layout_send_wxcode, "field 'layoutSendWXCode'");
  }

  @Override
  public void unbind() {
    DiagnosePortletActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSendWXCode = null;
  }
}
