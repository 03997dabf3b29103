/*
 * Signs in on the solicit-submit run, then opens the submit screen for contest 301 twice. open
 * starts the screen through SolicitSubmitActivity.start and picks up the activity that started.
 * tap clicks the list row whose texts contain a book name. The first screen is refused with
 * nothing chosen, then submits one book and shows the success dialog. The second screen tries
 * another book and gets the server's reason as a toast.
 */
package com.lordalio.module.solicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The contest submit screen's refusals: nothing chosen (a second tap on the chosen book clears it), and the
 * server refusing a second book of the same author in one contest, whose reason the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SolicitSubmitActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    private static Activity open(Activity from) throws Exception {
        SolicitSubmitActivity.start(from, 301, "春日短篇征文");
        // startNext takes the SolicitSubmitActivity that start launched from the given activity.
        Activity submit = StartDriver.startNext(SolicitSubmitActivity.class);
        // The one-second settle lets the joinable books load into the list before tap searches it.
        StartDriver.settle(Duration.ofSeconds(1));
        return submit;
    }

    private static void tap(Activity submit, String name) {
        ListView books = submit.findViewById(R.id.solicit_works_list);
        // Only rows attached to the list are searched; a book not among them fails the test with
        // its name.
        for (int i = 0; i < books.getChildCount(); i++) {
            if (StartDriver.texts(books.getChildAt(i)).contains(name)) {
                books.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void refusedWithoutAChoiceAndForASecondBook() throws Exception {
        Activity home = StartDriver.run("solicit-submit").home;
        StartDriver.signIn(home, "13800000001", "secret01");

        Activity submit = open(home);
        // Two taps on the same book choose it and then clear it, so the confirm tap below has
        // nothing chosen.
        tap(submit, "晚风与你");
        tap(submit, "晚风与你");
        submit.findViewById(R.id.solicit_submit_confirm_button).performClick();
        assertEquals("请选择投稿作品", ShadowToast.getTextOfLatestToast());
        tap(submit, "晚风与你");
        submit.findViewById(R.id.solicit_submit_confirm_button).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(StartDriver.texts(StartDriver.shownDialog().getWindow().getDecorView()).contains("投稿成功!"));
        StartDriver.shownDialog().dismiss();
        // Resetting ShadowDialog forgets the dismissed dialog, so the later assertNull sees only
        // dialogs shown after this point.
        ShadowDialog.reset();

        submit = open(home);
        tap(submit, "长安小楼");
        submit.findViewById(R.id.solicit_submit_confirm_button).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        // The refusal arrives as a toast with the server's text, and no dialog follows.
        assertEquals("你已有作品参加本次征文", ShadowToast.getTextOfLatestToast());
        assertNull(StartDriver.shownDialog());
        // The screen stays open, so another book can still be chosen.
        assertFalse(submit.isFinishing());
    }
}
