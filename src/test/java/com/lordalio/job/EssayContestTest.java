/*
 * Walks a signed-in author through the essay contest flow in Robolectric with native graphics,
 * against a local server started once for the class. The test taps from the write tab to the
 * contest list, the open contest's page and the submit screen. It picks the book row by its texts,
 * confirms, and reads the success dialog. It then finishes the list and opens it again so the list
 * and the contest page load afresh, checking that the work count rose from 0 to 1, the joined
 * text, and the ranking row whose vote control starts the vote screen.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.solicit.SolicitDetailInfoActivity;
import com.lordalio.module.solicit.SolicitSubmitActivity;
import com.lordalio.module.solicit.SolicitThemeActivity;
import com.lordalio.module.solicit.SolicitVoteActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the write tab's essay contest entry, the list of contests; the open one's page; an existing book
 * of the signed-in author submitted to it; then the contest's page, opened again from the list, shows the
 * book as joined and ranks it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EssayContestTest {

    /**
     * One server serves every test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void submitBookToOpenContest() throws Exception {
        Activity home = SignedInMe.home("essay-contest");
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.tap(home.findViewById(R.id.iv_write_qa_quide));
        // The tap only asks for the screen; startNext brings up the started screen of that class
        // so its views can be read.
        Activity contests = StartDriver.startNext(SolicitThemeActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        ListView list = ((PullToRefreshListView) contests.findViewById(R.id.solicit_theme_list)).getRefreshableView();
        // The whole row is compared in order, so the contest must have 0 works before the
        // submission.
        assertEquals("[春日短篇征文, 征稿中, 0部作品, 人气, 0]", StartDriver.texts(list.getChildAt(0)).toString());

        StartDriver.tap(list.getChildAt(0));
        Activity contest = StartDriver.startNext(SolicitDetailInfoActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        assertEquals("马上投稿", ((TextView) contest.findViewById(R.id.join_button)).getText().toString());
        StartDriver.tap(contest.findViewById(R.id.join_button));
        Activity submit = StartDriver.startNext(SolicitSubmitActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("essay-contest-submit", submit, null);
        // The submit screen must show exactly one back control, counted by its text.
        assertEquals(1, Collections.frequency(StartDriver.texts(submit.getWindow().getDecorView()), "返回"));
        ListView books = submit.findViewById(R.id.solicit_works_list);
        View book = null;
        // If several rows contain the title, the last one wins; if none does, book stays null.
        for (int i = 0; i < books.getChildCount(); i++) {
            book = StartDriver.texts(books.getChildAt(i)).contains("晚风与你") ? books.getChildAt(i) : book;
        }
        StartDriver.tap(book);
        StartDriver.tap(submit.findViewById(R.id.solicit_submit_confirm_button));
        StartDriver.settle(Duration.ofSeconds(2));
        Dialog done = StartDriver.shownDialog();
        assertTrue(StartDriver.texts(done.getWindow().getDecorView()).contains("投稿成功!"));

        // The dialog is dismissed and the old list finished first, so the list opened next is a
        // new screen that reads the raised work count.
        done.dismiss();
        contests.finish();
        StartDriver.tap(home.findViewById(R.id.iv_write_qa_quide));
        contests = StartDriver.startNext(SolicitThemeActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        // The list is looked up again because the old views belong to the finished screen.
        list = ((PullToRefreshListView) contests.findViewById(R.id.solicit_theme_list)).getRefreshableView();
        List<String> row = StartDriver.texts(list.getChildAt(0));
        // Only containment is checked here, not the row's full order.
        assertTrue(row.toString(), row.contains("1部作品"));
        StartDriver.tap(list.getChildAt(0));
        contest = StartDriver.startNext(SolicitDetailInfoActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        assertEquals("《晚风与你》已经参加该征文活动", ((TextView) contest.findViewById(R.id.joined_text)).getText().toString());
        // further down the page, the contest's ranking lists the book
        View first = ((ListView) contest.findViewById(R.id.rank_list_view)).getChildAt(0);
        // Asks the page to scroll the row's whole rectangle into view at once, then waits briefly
        // before reading it.
        first.requestRectangleOnScreen(new Rect(0, 0, first.getWidth(), first.getHeight()), true);
        StartDriver.settle(Duration.ofMillis(200));
        assertTrue(StartDriver.texts(first).toString(), StartDriver.texts(first).contains("晚风与你"));
        // its 投票 leads to the vote page
        StartDriver.tap(first.findViewById(R.id.text_vote));
        // Only the started intent's class is compared; the vote screen itself is never brought up.
        assertEquals(SolicitVoteActivity.class.getName(), StartDriver.nextStarted().getComponent().getClassName());
    }
}
