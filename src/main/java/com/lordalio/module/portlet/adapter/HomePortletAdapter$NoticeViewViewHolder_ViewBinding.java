/*
 * Connects a HomePortletAdapter.NoticeViewViewHolder to its layout. The constructor looks up the
 * notice view and the root view in the source view and stores them in the holder's fields. unbind
 * clears those fields again, and the binding can be undone only once.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.portlet.customview.NoticeView;

public class HomePortletAdapter$NoticeViewViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.NoticeViewViewHolder target;

  public HomePortletAdapter$NoticeViewViewHolder_ViewBinding(
      HomePortletAdapter.NoticeViewViewHolder target, View source) {
    this.target = target;

    target.mNoticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'mNoticeView'", NoticeView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.NoticeViewViewHolder target = this.target;
    // A second unbind call fails here because target was already nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeView = null;
    target.mRootView = null;
  }
}
