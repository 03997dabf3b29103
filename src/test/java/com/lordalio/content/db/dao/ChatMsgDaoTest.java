/*
 * Each test runs on the app's shared database: the setup signs in ME, empties the chat table and
 * stores six messages, then the tests read them back through the DAO's paging queries and compare
 * contents in order. The conversation with EDITOR is the four messages between ME and EDITOR plus
 * the editor's message to user 0; the two involving user 777 never appear.
 */
package com.lordalio.content.db.dao;

import static org.junit.Assert.assertEquals;

import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.session.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback chat's local history: one conversation's messages, paged by time, stored once per server id. */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgDaoTest {

    private static final long ME = 10001;
    private static final long EDITOR = 1001;
    private ChatMsgDao<ChatMessage, Integer> dao;

    @Before
    public void signedInWithHistory() throws Exception {
        Account account = new Account();
        account.setId(ME);
        // Saved before any message is stored, so every insert and query below runs with ME signed
        // in.
        AccountManager.getInstance().saveAccount(account);
        dao = DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao();
        dao.deleteBuilder().delete(); // the app's database outlives a test
        store(1, EDITOR, 0, 100, "welcome");   // the editor to everyone
        store(2, ME, EDITOR, 200, "question");
        store(3, EDITOR, ME, 300, "answer");
        store(4, ME, EDITOR, 400, "thanks");
        // Message 5's time 250 lies inside the time ranges queried below, yet it never comes back,
        // because it is addressed to 777.
        store(5, EDITOR, 777, 250, "to someone else");
        store(6, ME, 777, 350, "to a friend");
    }

    private void store(int serverId, long from, long to, long time, String content) {
        ChatMessage message = new ChatMessage();
        message.setServer_id(serverId);
        message.setFrom_user_id(from);
        message.setTo_user_id(to);
        message.setCreate_time(time);
        message.setContent(content);
        dao.insertOrUpdateMsg(message);
    }

    private static List<String> contents(List<ChatMessage> messages) {
        List<String> contents = new ArrayList<>();
        for (ChatMessage message : messages) {
            contents.add(message.getContent());
        }
        return contents;
    }

    @Test
    public void latestIsTheConversationNewestFirst() {
        assertEquals(List.of("thanks", "answer", "question"), contents(dao.getLatestMsgs(EDITOR, 0, 3)));
        // Newest first the conversation is thanks 400, answer 300, question 200, welcome 100;
        // skipping two leaves question and welcome, fewer than the five asked for.
        assertEquals(List.of("question", "welcome"), contents(dao.getLatestMsgs(EDITOR, 2, 5)));
    }

    @Test
    public void earlierAndLaterLeaveOutTheAnchorItself() {
        assertEquals(List.of("question", "welcome"), contents(dao.getEarlierMsgs(300, EDITOR, 0, 10)));
        assertEquals(List.of("answer", "thanks"), contents(dao.getLaterMsgs(200, EDITOR, 0, 10)));
        // Anchor 0 with a limit of 2 keeps the two oldest messages, welcome then question, so the
        // later list runs oldest first.
        assertEquals(List.of("welcome", "question"), contents(dao.getLaterMsgs(0, EDITOR, 0, 2)));
    }

    @Test
    public void aMessageFromTheServerAgainReplacesItsStoredCopy() {
        // Server id 3 again: the list grows to four, not five, with the edited text where the old
        // answer stood.
        store(3, EDITOR, ME, 300, "answer, edited");
        assertEquals(List.of("thanks", "answer, edited", "question", "welcome"), contents(dao.getLatestMsgs(EDITOR, 0, 10)));
    }
}
