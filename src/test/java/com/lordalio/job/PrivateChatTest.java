package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.module.common.router.RouteLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * From the app's start, with the chat service stand-in: the Me tab's chat entry, "start a chat" with a
 * followed friend, two messages sent and read back from the service when the conversation opens again, the
 * friend's text and picture (written from the friend's own client of the same SDK) arriving and counted unread
 * until the conversation is opened, the picture forwarded to another friend. Then the refusals: a blacklisted
 * friend's conversation sends nothing, the friend shows in the privacy settings' blacklist, where the choice of
 * who may chat with me is kept by the server too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void chatWithAFriendThenBlacklistThem() throws Exception {
        CommunitySteps.watchActivities();
        Activity home = StartDriver.run("private-chat").home;
        StartDriver.signIn(home, "13800000001", "secret01");
        Activity friendPage = follow(home, 10002);
        follow(home, 10003);
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        assertTrue("signing in opens the chat client", StartDriver.until(() -> LCChatKit.getInstance().getClient() != null));
        StartDriver.tap(home.findViewById(R.id.view_account_item_chat));
        Activity portlet = CommunitySteps.openNext("ChatPortletActivity");
        StartDriver.tap(portlet.findViewById(R.id.tv_chat_portlet_search_chater)); // 搜索用户 finds a user by name
        Activity search = CommunitySteps.openNext("SearchAllChaterActivity");
        EditText query = search.findViewById(R.id.et_chat_search_search);
        query.setText("北窗");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(CommunitySteps.shows(search, "代表作:《剑起青云》"));
        StartDriver.tap(search.findViewById(R.id.ibtn_back));
        StartDriver.tap(portlet.findViewById(R.id.tv_chat_more_list));
        Activity choose = CommunitySteps.openNext("ChooseFriendToChatActivity");
        StartDriver.tap(choose.findViewById(R.id.btn_back));
        assertTrue("发起聊天's 返回 leaves the friend list", choose.isFinishing());

        Activity chat = openChat(home, "北窗");
        for (String text : new String[] {"你好", "在吗"}) {
            ((EditText) chat.findViewById(R.id.et_content)).setText(text);
            StartDriver.tap(chat.findViewById(R.id.sendTextBtn));
        }
        assertTrue(StartDriver.until(() -> shownInOrder(chat, "青灯", "你好", "青灯", "在吗")));
        close(chat);
        Activity again = openChat(home, "北窗");
        assertTrue("read back from the service", StartDriver.until(() -> shownInOrder(again, "青灯", "你好", "青灯", "在吗")));
        close(again);

        AVIMConversation fromFriend = friendsConversation("ty_10002", "ty_10001");
        send(fromFriend, text("我在"));
        send(fromFriend, picture());
        assertTrue(StartDriver.until(() -> LCIMConversationItemCache.getInstance().getAllUnreadCount() == 2));
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_account_portlet_chat)).getText().toString());
        Activity withNew = openChat(home, "北窗");
        assertTrue(StartDriver.until(() -> shownInOrder(withNew, "在吗", "北窗", "我在", "北窗")));
        assertEquals("opened: read", 0, LCIMConversationItemCache.getInstance().getAllUnreadCount());

        // the friend's picture, forwarded to another friend, once it has loaded (the image loader's threads fetch it)
        View rows = withNew.findViewById(R.id.fragment_chat_rv_chat);
        assertTrue("the friend's picture shows", StartDriver.until(() -> firstPicture(rows) != null));
        StartDriver.tap(firstPicture(rows));
        assertTrue(StartDriver.until(() -> StartDriver.shownDialog() != null));
        Dialog preview = StartDriver.shownDialog();
        StartDriver.tap(preview.findViewById(R.id.btn_save_image));
        CommunitySteps.tapText(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView(), "转发");
        CommunitySteps.tapText(CommunitySteps.openNext("ChooseFriendToTranspondActivity"), "南山");
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.tv_sure));
        assertTrue(StartDriver.until(() -> "转发成功!".equals(ShadowToast.getTextOfLatestToast())));
        preview.dismiss();
        close(withNew);
        View forwarded = openChat(home, "南山").findViewById(R.id.fragment_chat_rv_chat);
        assertTrue(StartDriver.until(() -> firstPicture(forwarded) != null));

        // refusals: a blacklisted friend's conversation sends nothing
        blacklistMenu(friendPage, "加入黑名单");
        Intent refused = startChat(friendPage);
        assertEquals("你已将对方拉黑，不能发起聊天", refused.getStringExtra(LCIMConversationActivity.EXTRA_CAN_CHAT));
        Activity blocked = StartDriver.start(refused);
        StartDriver.until(() -> messageCount(blocked) > 0);
        int before = messageCount(blocked);
        ((EditText) blocked.findViewById(R.id.et_content)).setText("还在吗");
        StartDriver.tap(blocked.findViewById(R.id.sendTextBtn));
        StartDriver.settle(Duration.ofSeconds(1));
        assertEquals("你已将对方拉黑，不能发起聊天", ShadowToast.getTextOfLatestToast());
        assertEquals(before, messageCount(blocked));
        close(blocked);
        StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
        StartDriver.tap(CommunitySteps.openNext("SettingsActivity").findViewById(R.id.ll_private));
        Activity privacy = CommunitySteps.openNext("SettingPrivacyEntryActivity");
        StartDriver.tap(privacy.findViewById(R.id.layout_setting_blacklist));
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("ChatBlacklistActivity"), "北窗"));
        // who may chat with me: a choice the server keeps (and, set to nobody, refuses chats with)
        StartDriver.tap(privacy.findViewById(R.id.layout_setting_chat));
        CommunitySteps.tapText(CommunitySteps.openNext("SettingChatPrivacyActivity"), "不接收任何人的私信");
        StartDriver.tap(privacy.findViewById(R.id.layout_setting_chat));
        Activity choices = CommunitySteps.openNext("SettingChatPrivacyActivity"); // the choices as the server answers
        assertTrue(StartDriver.until(() -> chosen(choices, "不接收任何人的私信") == View.VISIBLE));
        assertEquals(View.GONE, chosen(choices, "所有人都可以私信我"));
        CommunitySteps.tapText(choices, "所有人都可以私信我");

        blacklistMenu(friendPage, "解除黑名单");
        assertNull(startChat(friendPage).getStringExtra(LCIMConversationActivity.EXTRA_CAN_CHAT));
    }

    private static Activity follow(Activity home, long user) throws Exception {
        RouteLauncher.launch(home, "typ://user/" + user);
        Activity page = CommunitySteps.openNext("FriendHomeActivity");
        View button = page.findViewById(R.id.focus_rg); // 关注 shows once the page has the user from the server
        assertTrue(StartDriver.until(() -> button.isShown() && button.getWidth() > 0));
        StartDriver.tap(button);
        StartDriver.settle(Duration.ofSeconds(1));
        return page;
    }

    /** The Me tab's chat entry, "start a chat", the friend: their conversation, once its history shows. */
    private static Activity openChat(Activity home, String friend) throws Exception {
        StartDriver.tap(home.findViewById(R.id.view_account_item_chat));
        Activity portlet = CommunitySteps.openNext("ChatPortletActivity");
        StartDriver.tap(portlet.findViewById(R.id.tv_chat_more_list));
        CommunitySteps.tapText(CommunitySteps.openNext("ChooseFriendToChatActivity"), friend);
        Activity chat = CommunitySteps.openNext("LCIMConversationActivity"); // once the server allows the chat
        // the chat service's conversation, without which the screen drops what is sent (its input bar is tagged with it)
        View bar = chat.findViewById(R.id.fragment_chat_conversation_inputbottombar);
        assertTrue("the conversation never opens", StartDriver.until(() -> bar.getTag() != null));
        StartDriver.until(() -> messageCount(chat) > 0);
        return chat;
    }

    /** Back out of a conversation, as the host ends it. */
    private static void close(Activity chat) {
        StartDriver.tap(chat.findViewById(R.id.btn_back));
        CommunitySteps.destroyFinished();
    }

    private static int messageCount(Activity chat) {
        return ((RecyclerView) chat.findViewById(R.id.fragment_chat_rv_chat)).getAdapter().getItemCount();
    }

    /** Whether the texts show on the screen in this order (others may come between). */
    private static boolean shownInOrder(Activity activity, String... texts) {
        List<String> shown = StartDriver.texts(activity.getWindow().getDecorView());
        int at = 0;
        for (String text : shown) {
            if (at < texts.length && text.equals(texts[at])) {
                at++;
            }
        }
        return at == texts.length;
    }

    private static ImageView firstPicture(View view) {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstPicture(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The friend's own client (a second client of the same SDK) and their conversation with the member. */
    private static AVIMConversation friendsConversation(String friend, String member) {
        List<Object> results = new ArrayList<>();
        AVIMClient.getInstance(friend).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                client.createConversation(Collections.singletonList(member), "", null, false, true,
                        new AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation conversation, AVIMException e) {
                                results.add(e == null ? conversation : e);
                            }
                        });
            }
        });
        assertTrue(StartDriver.until(() -> !results.isEmpty()));
        return (AVIMConversation) results.get(0);
    }

    private static AVIMTextMessage text(String text) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        message.setAttrs(Collections.singletonMap("username", "北窗"));
        return message;
    }

    private static AVIMImageMessage picture() throws Exception {
        File file = new File(StartDriver.app().getCacheDir(), "window.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x26, 0xa6, 0x9a));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AVIMImageMessage message = new AVIMImageMessage(file.getAbsolutePath());
        message.setAttrs(Collections.singletonMap("username", "北窗"));
        return message;
    }

    private static void send(AVIMConversation conversation, AVIMMessage message) {
        List<Object> sent = new ArrayList<>();
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                sent.add(e == null ? "sent" : e);
            }
        });
        assertTrue(StartDriver.until(() -> !sent.isEmpty()));
        assertEquals("sent", sent.get(0));
    }

    /** Taps the chat button of a friend's page; the app checks with the server, then starts the conversation. */
    private static Intent startChat(Activity friend) {
        StartDriver.tap(friend.findViewById(R.id.chat_iv));
        Intent[] chat = {null};
        assertTrue("no conversation started", StartDriver.until(() -> (chat[0] = CommunitySteps.next()) != null));
        assertEquals(LCIMConversationActivity.class.getName(), chat[0].getComponent().getClassName());
        return chat[0];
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
