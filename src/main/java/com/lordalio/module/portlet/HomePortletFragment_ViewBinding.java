/*
 * Binds the scroll-to-top ImageView from the inflated layout into the fragment's field and chains
 * to the base binding. unbind clears that field, then the base bindings, and throws if the
 * bindings are already cleared.
 */
package com.lordalio.module.portlet;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.base.BaseRVFragment_ViewBinding;

public class HomePortletFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private HomePortletFragment target;

  public HomePortletFragment_ViewBinding(HomePortletFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mIvStrollToTop = Utils.findRequiredViewAsType(source, R.id.iv_home_portlet_goahead, "field 'mIvStrollToTop'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomePortletFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvStrollToTop = null;

    super.unbind();
  }
}
