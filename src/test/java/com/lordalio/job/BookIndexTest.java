/*
 * A Robolectric test that signs in and walks a book's page against the test server: red-packet
 * books, the reward panel, the reward summary and the guard purchase. The single test method
 * chains screens, where each step's Activity or Dialog is found from the previous one through
 * StartDriver, ReaderScreens and StoreScreens, and polls with StartDriver.until wherever a screen
 * fills in after a server reply. Coin counts carry across steps: a flower's 10 coins from the
 * reward panel feed the rankings, and a 70-coin guard lowers the balance from 90 to 20, so a later
 * purchase fails. Three static helpers follow: one finds the next explicitly started Activity, one
 * searches a view tree for a text, and one clicks the nearest clickable ancestor.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.guard.TodaysGuardActivity;
import com.lordalio.module.redpacket.RedPacketBooksActivity;
import com.lordalio.module.reward.BookRewardSummaryActivity;
import com.lordalio.module.reward.dialog.RewardDialog;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * From the store's 红包书, a book's page shows when it was updated and its red packets; 打赏 opens the reward panel with its gifts, from
 * which a pumpkin and a flower are given, and the page's 打赏榜 shows the rewarder and the coins, its avatar the reward's details; 守护
 * opens the book's guard packages, and a guard bought shows in the page's 守护榜, its avatar the book's 今日守护 with that guard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookIndexTest {

    /**
     * Runs once before the test method, so the server and the pictures flag are set before any
     * screen is driven.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void redPacketsRewardPanelPumpkinAndGuard() throws Exception {
        Activity home = ReaderScreens.signedInHome("book-index", "13800000003", "secret03");
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        // The one-second settle lets the store tab lay out before its 红包书 text is looked up by
        // StoreScreens.tap.
        StartDriver.settle(Duration.ofSeconds(1));
        StoreScreens.tap(home, "红包书");
        Activity redPacketBooks = ReaderScreens.follow(RedPacketBooksActivity.class, "book-index-red-packet-books");
        ListView list = redPacketBooks.findViewById(R.id.listview_book_index);
        // The assertion message is the first row's texts, so a failure shows what that row
        // actually held.
        assertTrue(StartDriver.texts(list.getChildAt(0)).toString(), StartDriver.texts(list.getChildAt(0)).contains("by:青灯"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity book = ReaderScreens.follow(BookIndexActivity.class, "book-index-book");
        String updated = ((TextView) book.findViewById(R.id.txt_book_update_status)).getText().toString();
        // Two forms pass: a day count such as "3天前", or a two-digit month, day and time joined as
        // "MM月DD日 HH:MM".
        assertTrue("this year's update: " + updated, updated.matches("\\d+天前|\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        TextView redPackets = book.findViewById(R.id.tv_red_packet_content);
        assertTrue(StoreScreens.onScreen(redPackets));
        // The remaining red-packet text must match exactly: 300 coins left over 2 packets.
        assertEquals("剩余：300金币/2个红包", redPackets.getText().toString());
        StartDriver.screen("book-index-book-red-packets", book, null);

        StartDriver.tap(book.findViewById(R.id.ll_reward));
        // The tap on ll_reward must open a dialog, and it must be the RewardDialog type.
        Dialog panel = StartDriver.shownDialog();
        assertTrue(panel instanceof RewardDialog);
        // The panel's gift list fills in after the dialog shows, so the test waits for 鲜花 before
        // taking the screenshot or tapping gifts.
        assertTrue(StartDriver.until(() -> StartDriver.texts(panel.getWindow().getDecorView()).contains("鲜花")));
        StartDriver.screen("book-index-reward", book, panel);
        StoreScreens.tap(panel, "南瓜(免费)");
        TextView pumpkins = panel.findViewById(R.id.tv_count);
        // Free pumpkins start at 10; sending one must leave 9, polled because the count changes
        // only after the send completes.
        assertEquals("10", pumpkins.getText().toString());
        StartDriver.tap(panel.findViewById(R.id.send_prop));
        assertTrue(StartDriver.until(() -> "9".contentEquals(((TextView) panel.findViewById(R.id.tv_count)).getText())));
        StoreScreens.tap(panel, "鲜花");
        StartDriver.tap(panel.findViewById(R.id.send_prop));
        TextView topRewarder = book.findViewById(R.id.tv_reward_coins_1);
        // The pumpkin is free, so the flower supplies the whole 10 coins. Polled because the
        // ranking refreshes after the send.
        assertTrue(StartDriver.until(() -> "10".contentEquals(topRewarder.getText())));
        // Closes the panel before reading the page's total, which must also be 10 coins.
        panel.onBackPressed();
        assertEquals("10", ((TextView) book.findViewById(R.id.tv_reward_coins)).getText().toString());
        assertTrue(StoreScreens.onScreen(book.findViewById(R.id.ci_reward_avatar_1)));
        StartDriver.screen("book-index-book-rewarded", book, null);
        StartDriver.tap(book.findViewById(R.id.ci_reward_avatar_1));
        List<String> summary = StoreScreens.texts(ReaderScreens.follow(BookRewardSummaryActivity.class, "book-index-reward-summary"));
        assertTrue(summary.toString(), summary.contains("鲜花") && summary.contains("南山") && summary.contains("打赏了 10 金币的礼物"));

        StartDriver.tap(book.findViewById(R.id.ll_guard));
        Activity guard = ReaderScreens.follow(BecomeGuardActivity.class, "book-index-guard");
        List<String> texts = StoreScreens.texts(guard);
        // The guard page lists a 70-coin 7-day package and a 10-silver 1-day package, with a
        // starting coin balance of 90.
        assertTrue(texts.toString(), texts.contains("来自青灯的信件") && texts.contains("70金币 / 7天")
                && texts.contains("10银币 / 1天") && texts.contains("金币余额：90"));
        StartDriver.tap(guard.findViewById(R.id.tv_guard_buy));
        // The purchase goes through on the dialog's negative button, as the 购买成功 toast that
        // follows shows.
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.btn_dialog_negative));
        assertTrue(StartDriver.until(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast())));
        TextView balance = guard.findViewById(R.id.tv_user_coin_info_balance);
        // 90 coins minus the 70-coin package leaves 20.
        assertTrue(StartDriver.until(() -> "金币余额：20".contentEquals(balance.getText())));
        StartDriver.tap(guard.findViewById(R.id.tv_guard_buy));
        // With 20 coins left, a second 70-coin purchase is refused with the 金币不足 dialog.
        Dialog noCoins = StartDriver.shownDialog();
        assertEquals("金币不足", ((TextView) noCoins.findViewById(R.id.tv_dialog_title)).getText().toString());
        StartDriver.tap(noCoins.findViewById(R.id.btn_dialog_positive));
        StartDriver.tap(guard.findViewById(R.id.btn_title_back));
        // Relaunching the book route opens a fresh BookIndexActivity, which must show the guard
        // just bought.
        RouteLauncher.launch(book, "typ://book/20001");
        Activity again = ReaderScreens.follow(BookIndexActivity.class, "book-index-book-guarded");
        assertTrue(StoreScreens.onScreen(again.findViewById(R.id.ll_crown_panel)));
        // One guard with 7 days, the length of the package bought above.
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_guard_user_count)).getText().toString());
        assertEquals("7", ((TextView) again.findViewById(R.id.tv_guard_days_1)).getText().toString());
        StartDriver.tap(again.findViewById(R.id.ci_guard_avatar_1));
        List<String> today = StoreScreens.texts(ReaderScreens.follow(TodaysGuardActivity.class, "book-index-todays-guard"));
        // The guard was bought now, so 0 days are served and all 7 remain.
        assertTrue(today.toString(), today.contains("南山") && today.contains("成功守护0天，还可以守护7天"));

        // a link to a book the store doesn't have: its page shows no book, and 守护 there opens nothing
        RouteLauncher.launch(again, "typ://book/29999");
        Activity missing = ReaderScreens.follow(BookIndexActivity.class, "book-index-book-missing");
        StartDriver.tap(missing.findViewById(R.id.ll_guard));
        // After tapping 守护 on a missing book, no Activity with a component may start, and the page
        // must stay open.
        assertEquals(null, nextActivity());
        assertTrue(!missing.isFinishing());
    }

    /**
     * Drains the started-intent queue, skipping intents with no component, and returns the first
     * one that names a class. Returns null once StartDriver.nextStarted yields null.
     */
    static Intent nextActivity() {
        Intent next;
        do {
            next = StartDriver.nextStarted();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Depth-first and pre-order: a TextView is checked before its siblings' subtrees, and the
     * first match in child order wins. contentEquals compares characters, so styled text still
     * matches. Returns null when no view in the tree holds the text.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Climbs from the view to the nearest ancestor with a click listener and taps it. The
     * assertion fails when none exists.
     */
    static void clickUp(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            // The top of the hierarchy has a parent that is not a View, which ends the climb with
            // null.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(view);
        System.out.println("THREAD " + Thread.currentThread().getName() + " CLICK " + view);
        StartDriver.tap(view);
    }
}
