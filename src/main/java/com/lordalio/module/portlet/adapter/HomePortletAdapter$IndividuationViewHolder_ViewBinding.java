/*
 * Binds the RelativeLayout at rl_individuation into the holder's only bound field and releases it
 * on unbind; the lookup throws if the id is missing or holds another class, and unbind throws on a
 * second call.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomePortletAdapter$IndividuationViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.IndividuationViewHolder target;

  public HomePortletAdapter$IndividuationViewHolder_ViewBinding(
      HomePortletAdapter.IndividuationViewHolder target, View source) {
    this.target = target;

    target.mRlRootView = Utils.findRequiredViewAsType(source, R.id.rl_individuation, "field 'mRlRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.IndividuationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlRootView = null;
  }
}
