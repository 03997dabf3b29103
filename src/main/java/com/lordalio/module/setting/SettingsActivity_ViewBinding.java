/*
 * Binds SettingsActivity's night-mode toggle from the source view by id and type. unbind clears
 * that field and the held target, and a second unbind throws IllegalStateException.
 */
package com.lordalio.module.setting;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qq.e.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a ToggleButton.
    target.mNightMode = Utils.findRequiredViewAsType(source, R.id.theme_model_toggle, "field 'mNightMode'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNightMode = null;
  }
}
