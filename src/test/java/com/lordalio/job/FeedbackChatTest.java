package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.db.DatabaseHelper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the Me tab to the FAQ, one answer, then the feedback chat with the editor: a message written there
 * shows in the chat and, with the phone's chat history gone, comes back from the server when the chat is opened
 * again from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void faqAnswerThenFeedbackThatTheServerKeeps() throws Exception {
        Activity home = StartDriver.run("feedback-chat").home;
        StartDriver.signIn(home, "13800000001", "secret01");
        StartDriver.tap(home.findViewById(R.id.view_account_item_faq));
        Activity faq = CommunitySteps.openNext("FrequentlyAskedQuestionsActivity");
        assertTrue(CommunitySteps.shows(faq, "写作"));
        CommunitySteps.tapText(faq, "怎样把书加入书架？");
        Activity answer = CommunitySteps.openNext("AnswerDetailsActivity");
        assertTrue(CommunitySteps.shows(answer, "在书籍详情页点击“加入书架”即可。"));

        StartDriver.tap(answer.findViewById(R.id.imgbtn_chat));
        Activity chat = CommunitySteps.openNext("ChatActivity");
        EditText input = chat.findViewById(R.id.edit_chat_input_content);
        StartDriver.tap(chat.findViewById(R.id.btn_chat_send_msg));
        assertEquals("不能发空信息哦", ShadowToast.getTextOfLatestToast());
        input.setText("书架上的书不能同步");
        StartDriver.tap(chat.findViewById(R.id.btn_chat_send_msg));
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(CommunitySteps.shows(chat, "书架上的书不能同步"));
        assertEquals("", input.getText().toString());
        View own = CommunitySteps.withText(chat.getWindow().getDecorView(), "书架上的书不能同步");
        int[] at = new int[2];
        own.getLocationOnScreen(at);
        assertTrue(at[0] + own.getWidth() > own.getRootView().getWidth() * 3 / 4); // own messages stand on the right
        StartDriver.screen("feedback-chat-chat", chat, null);

        // another phone: no local chat history; the chat opened from the settings reads it from the server
        DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().deleteBuilder().delete();
        StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
        Activity settings = CommunitySteps.openNext("SettingsActivity");
        StartDriver.tap(settings.findViewById(R.id.ll_feedback));
        Activity again = CommunitySteps.openNext("ChatActivity");
        assertTrue(CommunitySteps.shows(again, "书架上的书不能同步"));
    }
}
