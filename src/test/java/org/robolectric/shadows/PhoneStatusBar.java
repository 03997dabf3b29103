package org.robolectric.shadows;

/**
 * Host fix: a phone shows a status bar at the top of the screen, and windows get its height as an inset;
 * Robolectric's default display has none. Lives in Robolectric's package to reach its system UI model.
 */
public final class PhoneStatusBar {

    private PhoneStatusBar() {
    }

    /** Gives the default display a phone's status bar. */
    public static void show() {
        SystemUi.systemUiForDefaultDisplay().setStatusBarBehavior(SystemUi.STANDARD_STATUS_BAR);
    }
}
