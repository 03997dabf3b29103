package com.lordalio.job;

import android.app.Activity;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J10CommentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j10").home;
        StartDriver.signIn(home, "13800000002", "secret02");
        com.lordalio.module.common.router.RouteLauncher.route(home, "typ://book/20001");
        StartDriver.settle(Duration.ofMillis(500));
        Activity book = CommunitySteps.openNext("BookIndexActivity");
        CommunitySteps.tapText(book, "沙发");
        Activity write = CommunitySteps.openNext("NewCommentActivity");
        ((EditText) write.findViewById(R.id.et_content)).setText("说书的姑娘写得真好");
        write.findViewById(R.id.tv_publish).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j10-book-after", book, StartDriver.shownDialog());
        book.findViewById(R.id.btn_view_all_comment).performClick();
        Activity all = CommunitySteps.openNext("CommentActivity");
        CommunitySteps.tapText(all, "说书的姑娘");
        Activity reverts = CommunitySteps.openNext("CommentRevertListActivity");
        CommunitySteps.dump(reverts.getWindow().getDecorView(), "");
    }
}
