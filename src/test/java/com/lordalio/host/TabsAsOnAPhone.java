package com.lordalio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Android's TabHost puts each tab's indicator in its TabWidget and shows one tab's content at a time;
 * Robolectric's shadow adds the indicators to the TabHost itself and never hides a content view, so every tab's
 * content shows at once. These shadows intercept nothing: Android's own TabHost and TabSpec run. Registered for
 * every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabsAsOnAPhone extends ShadowViewGroup {

    /** Leaves TabSpec's setIndicator and setContent to Android, which TabHost.addTab reads. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
