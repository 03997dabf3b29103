/*
 * Looks up the tab strip and the pager by id in the given view and stores them in the fragment's
 * fields; unbind sets both fields back to null. The lookups use the required-view helper, so it is
 * expected to fail when either id is missing.
 */
package com.lordalio.module.discover.search.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SearchContainerFragment_ViewBinding implements Unbinder {
  private SearchContainerFragment target;

  public SearchContainerFragment_ViewBinding(SearchContainerFragment target, View source) {
    this.target = target;

    target.mTabTlIndicator = Utils.findRequiredViewAsType(source, R.id.tab_tl_indicator, "field 'mTabTlIndicator'", MagicIndicator.class);
    target.mTabVp = Utils.findRequiredViewAsType(source, R.id.tab_vp, "field 'mTabVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SearchContainerFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabTlIndicator = null;
    target.mTabVp = null;
  }
}
