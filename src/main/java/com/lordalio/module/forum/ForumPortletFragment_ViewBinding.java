/*
 * Binds the fragment's tab strip, pager and back view from the given root view; a missing view or
 * wrong type fails at once. unbind nulls those fields and throws if it is called twice.
 */
package com.lordalio.module.forum;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ForumPortletFragment_ViewBinding implements Unbinder {
  private ForumPortletFragment target;

  public ForumPortletFragment_ViewBinding(ForumPortletFragment target, View source) {
    this.target = target;

    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mTabVp = Utils.findRequiredViewAsType(source, R.id.tab_vp, "field 'mTabVp'", ViewPager.class);
    target.mBack = Utils.findRequiredView(source, R.id.iv_topbar_left, "field 'mBack'");
  }

  @Override
  public void unbind() {
    ForumPortletFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mTabVp = null;
    target.mBack = null;
  }
}
