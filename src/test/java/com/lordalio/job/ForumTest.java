package com.lordalio.job;

import static com.lordalio.job.CommunitySteps.openNext;
import static com.lordalio.job.CommunitySteps.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.forum.ForumPortletFragmentActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import platform.http.ApiServerRedirect;

/**
 * On the forum tab a member opens a board's thread, replies to it, then starts a thread of their own on
 * that board (chosen in the editor); the thread and the board read back what was written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForumTest {

    private static final String REPLY = "我也在读雾港疑案";
    private static final String TITLE = "推荐一本悬疑小说";

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void replyToAThreadThenStartOne() throws Exception {
        Activity home = StartDriver.run("forum").home;
        CommunitySteps.signInAs(home, "13800000001", "secret01");
        StartDriver.tap(home.findViewById(R.id.rbtn_forum));
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue("the first board lists its threads", shows(home, "大家最近在读什么？"));

        CommunitySteps.tapText(listShowing(home.getWindow().getDecorView(), "大家最近在读什么？"), "大家最近在读什么？");
        Activity thread = openNext("ThreadDetailActivity");
        assertTrue(shows(thread, "最近在读《长安小楼》"));
        ((EditText) thread.findViewById(R.id.edittext_thread_content)).setText(REPLY);
        StartDriver.tap(thread.findViewById(R.id.tv_comment));
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(shows(thread, REPLY));
        assertTrue("a later visit reads the reply back", shows(CommunitySteps.reopen(thread), REPLY));

        // a board from the 板块 page: its toolbar's title sorts the threads, its icon starts a thread on the board
        StoreScreens.tap(home, "板块"); // the pager flips on drawing
        CommunitySteps.tapText(home, "写作经验、签约与更新的交流。");
        Activity board = openNext("ForumBoardListActivity");
        StartDriver.tap(board.findViewById(R.id.iv_arrow)); // the header's 详情: the board's information
        assertTrue(shows(openNext("BoardInformationActivity"), "写作经验、签约与更新的交流。"));
        CommunitySteps.toolbarHolds(board, R.id.iv_toolbar_right);
        StartDriver.tap(board.findViewById(R.id.tv_toolbar_title));
        CommunitySteps.tapText(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView(), "只看精华");
        assertTrue(shows(board, "只看精华"));
        // offline, a pull down the board's threads ends at once
        ConnectivityManager connectivity = StartDriver.app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PullToRefreshListView threads = board.findViewById(R.id.listview_board_threads);
        pullDown(threads);
        assertFalse("offline, the pull never ends", threads.isRefreshing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        StartDriver.tap(board.findViewById(R.id.iv_toolbar_right));
        assertTrue(shows(openNext("ThreadEditActivity"), "作者交流"));

        // a new thread starts from the forum's first pages, whose header has the edit button
        CommunitySteps.tapText(home, "热帖推荐");
        StartDriver.settle(Duration.ofSeconds(1));
        shadowOf(connectivity).setActiveNetworkInfo(null); // and so does one down the forum's first page
        PullToRefreshListView index = home.findViewById(R.id.list_forum_index);
        pullDown(index);
        assertFalse("offline, the pull never ends", index.isRefreshing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        StartDriver.tap(home.findViewById(R.id.portlet_header_normal_edit_button));
        Activity edit = openNext("ThreadEditActivity");
        StartDriver.tap(edit.findViewById(R.id.boardContainer));
        Intent choose = CommunitySteps.next();
        Activity boards = StartDriver.start(choose);
        StartDriver.settle(Duration.ofSeconds(1));
        CommunitySteps.tapText(boards, "综合讨论");
        shadowOf(edit).receiveResult(choose, shadowOf(boards).getResultCode(), shadowOf(boards).getResultIntent());
        ((EditText) edit.findViewById(R.id.threadTitleView)).setText(TITLE);
        ((EditText) edit.findViewById(R.id.threadContentView)).setText("雾港疑案的灯塔一章写得很紧张，推荐给喜欢悬疑的书友。");
        StartDriver.tap(edit.findViewById(R.id.publishButton));
        StartDriver.settle(Duration.ofSeconds(3));
        assertTrue(edit.isFinishing());
        assertTrue("the board lists the new thread", shows(home, TITLE));

        // the forum a link opens, left at once, out of the server's reach, while a slow disk still reads its cached index
        CountDownLatch disk = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                disk.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        String server = System.getProperty(ApiServerRedirect.PROPERTY);
        System.setProperty(ApiServerRedirect.PROPERTY, "http://127.0.0.1:1");
        ActivityController<ForumPortletFragmentActivity> forum = Robolectric.buildActivity(ForumPortletFragmentActivity.class).setup();
        StartDriver.tap(forum.get().findViewById(R.id.iv_topbar_left));
        assertTrue(forum.get().isFinishing());
        forum.pause().stop().destroy();
        disk.countDown();
        StartDriver.settle(Duration.ofSeconds(1)); // the cached index arrives for a screen that is gone
        System.setProperty(ApiServerRedirect.PROPERTY, server);
    }

    /** A finger's pull down the list from its top. */
    private static void pullDown(View list) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= 9; i++) {
            StartDriver.settle(Duration.ofMillis(16));
            MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, list.getWidth() / 2f, 10 + 75 * Math.min(i, 8), 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        StartDriver.settle(Duration.ofMillis(300));
    }

    /** The list on screen that shows the text (the pages beside the forum's shown board hold lists too). */
    private static View listShowing(View view, String text) {
        if (view instanceof ListView && view.getGlobalVisibleRect(new Rect()) && CommunitySteps.withText(view, text) != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View list = listShowing(((ViewGroup) view).getChildAt(i), text);
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
