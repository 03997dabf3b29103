package com.lordalio.job;

import android.app.Activity;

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
public class J16NoticeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j16").home;
        StartDriver.signIn(home, "13800000001", "secret01");
        home.findViewById(R.id.rbtn_user).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j16-me", home, StartDriver.shownDialog());
        home.findViewById(R.id.view_account_item_notice).performClick();
        Activity notices = CommunitySteps.openNext("UserNoticeListActivity");
        notices.findViewById(R.id.system_remind_item).performClick();
        CommunitySteps.openNext("OfficialNoticeListActivity");
        CommunitySteps.tapText(notices, "关注了你");
        Activity other = CommunitySteps.openNext("FriendHomeActivity");
        other.findViewById(R.id.focus_rg).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j15-other-followed", other, StartDriver.shownDialog());
        other.findViewById(R.id.msgnum_tv).performClick();
        Activity board = CommunitySteps.openNext("LeaveMessageListActivity");
        board.findViewById(R.id.write_leave_message_bt).performClick();
        Activity write = CommunitySteps.openNext("WriteMessageActivity");
        ((android.widget.EditText) write.findViewById(R.id.et_message_edit)).setText("北窗你好，剑起青云很好看");
        write.findViewById(R.id.btn_write_message).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j15-board-after", board, null);
        home.findViewById(R.id.view_account_info).performClick();
        Activity me = CommunitySteps.openNext("FriendHomeActivity");
        me.findViewById(R.id.fansnum_tv).performClick();
        CommunitySteps.dump(CommunitySteps.openNext("UserFriendsActivity").getWindow().getDecorView(), "");
        home.findViewById(R.id.view_account_item_discover).performClick();
        StartDriver.settle(Duration.ofMillis(500));
        CommunitySteps.openNext("UserFriendsFeedActivity");
        home.findViewById(R.id.rbtn_forum).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j13-forum", home, StartDriver.shownDialog());
    }
}
