/*
 * Looks up the views of a UserPortletFragment in its inflated root, assigns them to the fragment's
 * fields and sets those fields back to null on unbind. The constructor does all the binding at
 * once, so the fields are usable as soon as it returns.
 */
package com.lordalio.module.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.lordalio.R;
import com.lordalio.widget.ad.CommonAdView;

public class UserPortletFragment_ViewBinding implements Unbinder {
  private UserPortletFragment target;

  /**
   * Each findRequired call throws when source lacks the id, so every listed id must exist in the
   * layout; the quoted text names the field in that error.
   */
  public UserPortletFragment_ViewBinding(UserPortletFragment target, View source) {
    this.target = target;

    target.mViewTaskRoot = Utils.findRequiredViewAsType(source, R.id.view_task_root, "field 'mViewTaskRoot'", ViewGroup.class);
    target.llDailyTask = Utils.findRequiredViewAsType(source, R.id.ll_daily_task, "field 'llDailyTask'", LinearLayout.class);
    target.mVDividerTask = Utils.findRequiredView(source, R.id.v_divider_task, "field 'mVDividerTask'");
    target.mTvUid = Utils.findRequiredViewAsType(source, R.id.tv_user_uid, "field 'mTvUid'", TextView.class);
    target.layout_account_advertisement = Utils.findRequiredView(source, R.id.layout_account_advertisement, "field 'layout_account_advertisement'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpagerTopAdView, "field 'viewPager'", AutoScrollViewPager.class);
    target.mTvUserEnergy = Utils.findRequiredViewAsType(source, R.id.tv_user_energy, "field 'mTvUserEnergy'", TextView.class);
    target.mLlUserEnergy = Utils.findRequiredViewAsType(source, R.id.ll_user_energy, "field 'mLlUserEnergy'", LinearLayout.class);
    target.mViewPreference = Utils.findRequiredView(source, R.id.view_preference, "field 'mViewPreference'");
    target.mViewPreferencePoint = Utils.findRequiredView(source, R.id.view_preference_point, "field 'mViewPreferencePoint'");
    target.mMiddleAdView = Utils.findRequiredViewAsType(source, R.id.user_portlet_my_middle, "field 'mMiddleAdView'", CommonAdView.class);
    target.mIvLoginDivider = Utils.findRequiredView(source, R.id.iv_login_divider, "field 'mIvLoginDivider'");
  }

  @Override
  public void unbind() {
    UserPortletFragment target = this.target;
    // unbind may run only once per binding, because a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor must also be cleared here, so keep both lists in step
    // when adding or removing a view.
    target.mViewTaskRoot = null;
    target.llDailyTask = null;
    target.mVDividerTask = null;
    target.mTvUid = null;
    target.layout_account_advertisement = null;
    target.viewPager = null;
    target.mTvUserEnergy = null;
    target.mLlUserEnergy = null;
    target.mViewPreference = null;
    target.mViewPreferencePoint = null;
    target.mMiddleAdView = null;
    target.mIvLoginDivider = null;
  }
}
