package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.silvercoins.MySilverCoinsActivity;
import com.lordalio.module.user.silvercoins.SilverCoinsDetailActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the Me tab's silver coins, the task screen lists the daily tasks; the sign-in task's silver is
 * claimed and the count, the task and the silver records show it; the video task asks to load its video on
 * mobile data and, the video ad never filling, gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SilverCoinsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void claimsTheSignInTaskAndTheVideoGivesNothing() throws Exception {
        Activity home = SignedInMe.home("silver-coins");
        StartDriver.tap(home.findViewById(R.id.view_account_item_silver_coins));
        Activity silver = SignedInMe.startNext(MySilverCoinsActivity.class);
        ListView tasks = silver.findViewById(R.id.listview_tasks);
        TextView count = silver.findViewById(R.id.tv_silver_coins_count);
        assertTrue(StartDriver.until(() -> tasks.getChildCount() == 3));
        assertEquals("0", count.getText().toString());
        assertEquals("+10银币", action(tasks, 0).getText().toString());

        StartDriver.tap(action(tasks, 0));
        assertTrue(StartDriver.until(() -> "10".contentEquals(count.getText())));
        assertEquals("已完成", action(tasks, 0).getText().toString());
        Dialog claimed = StartDriver.shownDialog();
        if (claimed != null) {
            claimed.dismiss();
        }

        StartDriver.tap(action(tasks, 2));
        Dialog ask = StartDriver.shownDialog();
        assertTrue(ask instanceof AlertDialog);
        StartDriver.tap(((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE));
        StartDriver.settle(Duration.ofSeconds(3));
        assertEquals("去完成", action(tasks, 2).getText().toString());
        assertEquals("10", count.getText().toString());

        TextView records = SignedInMe.withText(silver.getWindow().getDecorView(), "银币明细");
        assertNotNull(records);
        StartDriver.tap(records);
        Activity detail = SignedInMe.startNext(SilverCoinsDetailActivity.class);
        assertTrue(StartDriver.until(() -> SignedInMe.texts(detail).contains("+10")));
        List<String> shown = SignedInMe.texts(detail);
        assertTrue(shown.contains("完成任务「每日签到」"));
        assertTrue("dated today: " + shown, shown.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        // 去完成 on 阅读任意作品 leads to a book: the most read one, as none was read yet
        StartDriver.tap(action(tasks, 1));
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("BookIndexActivity"), "剑起青云"));

        // 分类 lists the tags; a tag opens its books
        StartDriver.tap(silver.findViewById(R.id.tv_category));
        Activity tags = CommunitySteps.openNext("CategoryTagActivity");
        CommunitySteps.tapText(tags, "悬疑");
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("BookClassificationActivity"), "雾港疑案"));

        // its footer 更多分类 lists the tags with their books; a tag opens its books
        CommunitySteps.tapText(tags, "更多分类");
        Activity more = CommunitySteps.openNext("BookCategoryMoreActivity");
        CommunitySteps.tapText(more, "悬疑");
        assertTrue(CommunitySteps.shows(more, "1本"));
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("BookClassificationActivity"), "雾港疑案"));
    }

    private static TextView action(ListView tasks, int row) {
        return tasks.getChildAt(row).findViewById(R.id.tv_silver_coins_action);
    }
}
