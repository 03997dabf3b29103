/*
 * Posted 500 ms after a night-mode tap; it applies the theme, re-enables the toggle and dismisses
 * the progress dialog.
 */
package com.lordalio.module.setting;

  class ThemeChangeRunnable implements Runnable {
    final SettingsActivity activity;

    ThemeChangeRunnable(SettingsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.changeTheme();
      activity.mNightMode.setEnabled(true);
      activity.dismissProgressDialog();
    }
  }
