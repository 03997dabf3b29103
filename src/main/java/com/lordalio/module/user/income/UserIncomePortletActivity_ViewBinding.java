/*
 * Assigns the activity's view fields from a layout view. The constructor looks up each id in the
 * source view and stores the result in the matching field. If a required view is missing or has
 * the wrong type, the lookup fails. unbind clears every field and marks the binding as released.
 */
package com.lordalio.module.user.income;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.lordalio.R;
import com.lordalio.module.user.income.widget.BesselBackgroundView;
import com.lordalio.module.user.income.widget.RiseNumberTextView;
import com.lordalio.widget.ViewPagerPointIndicator;

public class UserIncomePortletActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value means the bindings were already released.
   */
  private UserIncomePortletActivity target;

  public UserIncomePortletActivity_ViewBinding(UserIncomePortletActivity target, View source) {
    this.target = target;

    // The description string names the field and appears in the exception thrown when a required
    // view is missing.
    target.layoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutTranslationView = Utils.findRequiredView(source, R.id.layout_translation_view, "field 'layoutTranslationView'");
    // The typed lookup also checks the view's class before casting it.
    target.viewBesselBackgroundView = Utils.findRequiredViewAsType(source, R.id.view_BesselBackgroundView, "field 'viewBesselBackgroundView'", BesselBackgroundView.class);
    target.btnUserIncomeBack = Utils.findRequiredViewAsType(source, R.id.btn_user_income_back, "field 'btnUserIncomeBack'", ImageButton.class);
    target.btnUserIncomeBank = Utils.findRequiredViewAsType(source, R.id.btn_user_income_bank, "field 'btnUserIncomeBank'", TextView.class);
    target.layoutGotoBillRecord = Utils.findRequiredView(source, R.id.layout_gotoBillRecord, "field 'layoutGotoBillRecord'");
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_user_income_balance, "field 'tvBalance'", RiseNumberTextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_user_income_total, "field 'tvTotal'", RiseNumberTextView.class);
    target.layoutGotoWithdraw = Utils.findRequiredView(source, R.id.layout_gotoWithdraw, "field 'layoutGotoWithdraw'");
    target.layout_user_income_withdraw_action = Utils.findRequiredViewAsType(source, R.id.layout_user_income_withdraw_action, "field 'layout_user_income_withdraw_action'", LinearLayout.class);
    target.tvUserIncomeWithdrawTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_income_withdraw_title, "field 'tvUserIncomeWithdrawTitle'", TextView.class);
    target.layoutAdvertisement = Utils.findRequiredView(source, R.id.layout_advertisement, "field 'layoutAdvertisement'");
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", AutoScrollViewPager.class);
    target.carouselsIndicates = Utils.findRequiredViewAsType(source, R.id.carouselsIndicates, "field 'carouselsIndicates'", ViewPagerPointIndicator.class);
  }

  @Override
  public void unbind() {
    UserIncomePortletActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the layout's views.
    target.layoutRoot = null;
    target.layoutTranslationView = null;
    target.viewBesselBackgroundView = null;
    target.btnUserIncomeBack = null;
    target.btnUserIncomeBank = null;
    target.layoutGotoBillRecord = null;
    target.tvBalance = null;
    target.tvTotal = null;
    target.layoutGotoWithdraw = null;
    target.layout_user_income_withdraw_action = null;
    target.tvUserIncomeWithdrawTitle = null;
    target.layoutAdvertisement = null;
    target.viewpager = null;
    target.carouselsIndicates = null;
  }
}
