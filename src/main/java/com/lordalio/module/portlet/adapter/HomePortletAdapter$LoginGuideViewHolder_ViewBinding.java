/*
 * Binds the root and three text views of a login prompt item into its holder and clears all four
 * on unbind. The constructor throws on the first id that is missing or not a TextView where one is
 * required.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomePortletAdapter$LoginGuideViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.LoginGuideViewHolder target;

  public HomePortletAdapter$LoginGuideViewHolder_ViewBinding(
      HomePortletAdapter.LoginGuideViewHolder target, View source) {
    this.target = target;

    // The root is read from cl_book_root with only a presence check, so its layout class can
    // change without touching this binding.
    target.mViewRoot = Utils.findRequiredView(source, R.id.cl_book_root, "field 'mViewRoot'");
    target.mTvGuideLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_guide_login_title, "field 'mTvGuideLoginTitle'", TextView.class);
    target.mTvGuideLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_guide_login_des, "field 'mTvGuideLoginDes'", TextView.class);
    target.mTvHomePortletLogin = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_login, "field 'mTvHomePortletLogin'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.LoginGuideViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding released, which makes a second unbind throw.
    this.target = null;

    target.mViewRoot = null;
    target.mTvGuideLoginTitle = null;
    target.mTvGuideLoginDes = null;
    target.mTvHomePortletLogin = null;
  }
}
