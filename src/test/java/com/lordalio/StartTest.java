package com.lordalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.portlet.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: from the launcher activity to HomeActivity, first through the privacy dialog, then (consent
 * given) without it. One test, because the app keeps its preferences in statics that outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void firstRunThroughThePrivacyDialogThenALaterRunWithout() throws Exception {
        StartDriver.Run first = StartDriver.run("first-run");
        assertTrue(first.privacyDialog);
        assertTrue(first.permissionsAsked);
        assertTrue(AppPrefs.getInstance().hasShowAgreement());
        assertEquals(0, first.homeIntent.getIntExtra("protlet_tab_index", -1));
        assertTrue(first.home instanceof HomeActivity);

        StartDriver.Run later = StartDriver.run("later-run");
        assertFalse(later.privacyDialog);
        assertTrue(later.home instanceof HomeActivity);
    }
}
