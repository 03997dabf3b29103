package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.chatkit.utils.LCIMConstants;
import com.lordalio.module.common.router.RouteLauncher;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J14 as far as the app's own code goes: the chat service (LeanCloud IM) can't be reached, so the Me tab's chat
 * entry waits for it, and a chat started from a friend's page passes the server's checks, opens the conversation
 * screen and closes it for want of a connection. Blacklisting the friend on that page makes the server refuse
 * the chat, and the friend shows in the blacklist of the privacy settings, where the choice of who may chat with
 * me is kept by the server too.
 */
@RunWith(RobolectricTestRunner.class)
public class J14PrivateChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void chatFromAFriendsPageUpToTheUnreachableChatService() throws Exception {
        Activity home = StartDriver.run("j14").home;
        StartDriver.signIn(home, "13800000001", "secret01");
        StartDriver.tap(home.findViewById(R.id.view_account_item_chat));
        StartDriver.settle(Duration.ofSeconds(2));
        assertEquals("聊天服务开启中，请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(CommunitySteps.next());

        RouteLauncher.launch(home, "typ://user/10002");
        Activity friend = CommunitySteps.openNext("FriendHomeActivity");
        Intent chat = startChat(friend);
        assertEquals("ty_10002", chat.getStringExtra(LCIMConstants.PEER_ID));
        assertEquals("北窗", chat.getStringExtra(LCIMConversationActivity.EXTRA_NAME_INTENT));
        assertNull(chat.getStringExtra(LCIMConversationActivity.EXTRA_CAN_CHAT));
        Activity conversation = StartDriver.start(chat);
        StartDriver.settle(Duration.ofSeconds(2));
        assertEquals("聊天尚未连接, 请退出重试", ShadowToast.getTextOfLatestToast());
        assertTrue(conversation.isFinishing());

        blacklistMenu(friend, "加入黑名单");
        assertEquals("你已将对方拉黑，不能发起聊天", startChat(friend).getStringExtra(LCIMConversationActivity.EXTRA_CAN_CHAT));
        StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
        StartDriver.tap(CommunitySteps.openNext("SettingsActivity").findViewById(R.id.ll_private));
        Activity privacy = CommunitySteps.openNext("SettingPrivacyEntryActivity");
        StartDriver.tap(privacy.findViewById(R.id.layout_setting_blacklist));
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("ChatBlacklistActivity"), "北窗"));
        // who may chat with me: a choice the server keeps (and, set to nobody, refuses chats with)
        StartDriver.tap(privacy.findViewById(R.id.layout_setting_chat));
        CommunitySteps.tapText(CommunitySteps.openNext("SettingChatPrivacyActivity"), "不接收任何人的私信");
        StartDriver.tap(privacy.findViewById(R.id.layout_setting_chat));
        Activity choices = CommunitySteps.openNext("SettingChatPrivacyActivity");
        assertEquals(View.VISIBLE, chosen(choices, "不接收任何人的私信"));
        assertEquals(View.GONE, chosen(choices, "所有人都可以私信我"));
        CommunitySteps.tapText(choices, "所有人都可以私信我");

        blacklistMenu(friend, "解除黑名单");
        assertNull(startChat(friend).getStringExtra(LCIMConversationActivity.EXTRA_CAN_CHAT));
    }

    /** Taps the chat button of a friend's page; the app checks with the server, then starts the conversation. */
    private static Intent startChat(Activity friend) {
        StartDriver.tap(friend.findViewById(R.id.chat_iv));
        StartDriver.settle(Duration.ofSeconds(2));
        Intent chat = CommunitySteps.next();
        assertEquals(LCIMConversationActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    /** Whether the privacy choice with the label shows as chosen. */
    private static int chosen(Activity choices, String label) {
        return ((View) CommunitySteps.withText(choices.getWindow().getDecorView(), label).getParent())
                .findViewById(R.id.iv_selected).getVisibility();
    }

    /** The page's menu: the blacklist item, then the confirmation. */
    private static void blacklistMenu(Activity friend, String item) {
        StartDriver.tap(friend.findViewById(R.id.more_iv));
        View menu = shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView();
        View entry = CommunitySteps.withText(menu, item);
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        StartDriver.tap(entry);
        StartDriver.settle(Duration.ofMillis(500));
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.btn_dialog_positive));
        StartDriver.settle(Duration.ofSeconds(1));
    }
}
