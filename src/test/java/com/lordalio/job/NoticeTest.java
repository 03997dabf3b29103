/*
 * Checks, against a local server, a signed-in user's notices list, the official notices and the
 * unread marks, and that reading them clears the unread state on the server. It signs in through
 * CommunitySteps.signInAs, waits until the background refresh has brought an unread count, then
 * opens each screen with openNext and checks its text with shows. A second signInAs, which first
 * signs out on the settings screen because the user is still signed in, reloads the account, so
 * the list opened again shows the server's state. unreadMarks counts the unread marks in a view
 * tree.
 */
package com.lordalio.job;

import static com.lordalio.job.CommunitySteps.openNext;
import static com.lordalio.job.CommunitySteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.session.AccountManager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the Me tab's bell a user reads the notices others caused (a follow, a message), the official
 * notices, and follows a notice to the page it tells of; reading them clears the unread counts on the server,
 * as the next sign-in shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void readNoticesAndOfficialNoticesThenTheyAreRead() throws Exception {
        Activity home = StartDriver.run("notice").home;
        CommunitySteps.signInAs(home, "13800000001", "secret01");
        // the sign-in's refresh fetches the unread counts in the background
        assertTrue(StartDriver.until(() -> AccountManager.getInstance().getAccount().getFeedSystemRemindCount() > 0));

        StartDriver.tap(home.findViewById(R.id.view_account_item_notice));
        Activity notices = openNext("UserNoticeListActivity");
        assertTrue(shows(notices, "关注了你"));
        assertTrue(shows(notices, "给你留言：喜欢你的小楼"));
        assertTrue("the header shows the latest official notice", shows(notices, "春季征文开放投稿"));
        // A visible sender on the header shows an official notice is still unread.
        assertEquals(View.VISIBLE, notices.findViewById(R.id.text_sender).getVisibility());
        assertTrue(unreadMarks(notices.getWindow().getDecorView()) > 0);

        StartDriver.tap(notices.findViewById(R.id.system_remind_item));
        Activity official = openNext("OfficialNoticeListActivity");
        assertTrue(shows(official, "社区公约已更新"));
        assertTrue(shows(official, "春季征文开放投稿"));
        StartDriver.tap(official.findViewById(R.id.text_right)); // 全部 opens the categories; 活动 keeps the contest
        // The category menu is a popup window, so it is read from the app's latest popup rather
        // than the screen.
        StartDriver.tap(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.text_activity));
        StartDriver.settle(Duration.ofSeconds(1));
        // Choosing a category filters the list: the contest notice stays, the other one goes.
        assertTrue(shows(official, "春季征文开放投稿") && !shows(official, "社区公约已更新"));
        StartDriver.tap(official.findViewById(R.id.iv_back));
        assertTrue("返回 leaves the official notices", official.isFinishing());

        CommunitySteps.tapText(notices, "关注了你");
        assertTrue(shows(openNext("FriendHomeActivity"), "北窗"));

        // Signing out and in again makes the app fetch the account afresh instead of keeping
        // counts from before the reading.
        CommunitySteps.signInAs(home, "13800000001", "secret01");
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.tap(home.findViewById(R.id.view_account_item_notice));
        Activity again = openNext("UserNoticeListActivity");
        assertTrue(shows(again, "关注了你"));
        // Read official notices leave the sender INVISIBLE, not GONE; the exact state is asserted.
        assertEquals("no official notice unread", View.INVISIBLE, again.findViewById(R.id.text_sender).getVisibility());
        assertEquals("no notice unread", 0, unreadMarks(again.getWindow().getDecorView()));
        StartDriver.tap(again.findViewById(R.id.iv_back));
        assertTrue("返回 leaves the notices", again.isFinishing());
    }

    /**
     * Counts views with the unread mark id that are VISIBLE. Only a view's own visibility is
     * checked, and the walk goes on into children, so a visible mark under a hidden parent still
     * counts. Two visible marks in a list of three rows give 2.
     */
    private static int unreadMarks(View view) {
        int count = view.getId() == R.id.iv_unreadMark && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += unreadMarks(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
