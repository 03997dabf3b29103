/*
 * Generated binding that fills the activity's view pager and indicator fields from the inflated
 * view and fails if either id is missing or has the wrong type. unbind clears both fields and the
 * stored target.
 */
package com.lordalio.module.bookshlef;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.lordalio.widget.viewpager.NoAnimViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class UserFavoritedBooksActivity_ViewBinding implements Unbinder {
  private UserFavoritedBooksActivity target;

  public UserFavoritedBooksActivity_ViewBinding(UserFavoritedBooksActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tab_vp, "field 'mViewPager'", NoAnimViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    UserFavoritedBooksActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
  }
}
