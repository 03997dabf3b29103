/*
 * StartDriver.startServer runs once for the class before any test; the first test parses
 * hand-built JSON without a request, and the second signs in, sends through FeedbackRequest, reads
 * the local chat table and the server's pages, then signs out and expects a refusal. signIn must
 * run before message(), which reads the account AccountManager holds.
 */
package com.lordalio.content.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.StartDriver;
import com.lordalio.config.AppConstants;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.session.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback chat's requests: who a server message is from, sending, paging, and the server refusing. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    private static Account signIn() throws ErrorMsgException {
        // Signs in with a fixed phone and password, then fetches the account and saves it, so
        // getAccount returns it for message().
        AccountManager.getInstance().updateProfile("13800000002", "secret02", "1.0", "feedback-test");
        Account account = AccountManager.getInstance().fetchAccount();
        AccountManager.getInstance().saveAccount(account);
        return account;
    }

    private static ChatMessage message(String text) {
        Account account = AccountManager.getInstance().getAccount();
        ChatMessage message = new ChatMessage();
        message.setContent(text);
        message.setFrom_user_id(account.getId());
        message.setTo_user_id(AppConstants.DEFAULT_ASSISTANT_ID);
        return message;
    }

    @Test
    public void aServerMessageIsTheAssistantsOnlyWithSourceZero() throws Exception {
        Account account = new Account();
        account.setId(42);
        account.setNickName("读者");
        // source decides the direction: 0 makes the assistant the sender, with its fixed name, and
        // the account the receiver; 3 below reverses both and takes the account's nickname.
        JSONObject json = new JSONObject("{\"id\":7,\"content\":\"你好\",\"type\":2,\"release_time_value\":100,\"source\":0}");
        ChatMessage fromAssistant = FeedbackRequest.getInstance().parseChatMessage(account, json);
        assertEquals(AppConstants.DEFAULT_ASSISTANT_ID, fromAssistant.getFrom_user_id());
        assertEquals(42, fromAssistant.getTo_user_id());
        assertEquals(AppConstants.DEFAULT_ASSISTANT_NAME, fromAssistant.getNickName());
        // JSONObject.put returns the same object, so json itself now holds source 3, and the
        // remove below works on it too.
        ChatMessage mine = FeedbackRequest.getInstance().parseChatMessage(account, json.put("source", 3));
        assertEquals(42, mine.getFrom_user_id());
        assertEquals(AppConstants.DEFAULT_ASSISTANT_ID, mine.getTo_user_id());
        assertEquals("读者", mine.getNickName());
        json.remove("source");
        try {
            // With source absent the parse throws ErrorMsgException; the empty catch is the pass.
            FeedbackRequest.getInstance().parseChatMessage(account, json);
            fail("a message without its source parsed");
        } catch (ErrorMsgException expected) {
        }
    }

    @Test
    public void sentMessagesAreStoredAndPagedOldestFirstUntilTheServerSignsOut() throws Exception {
        Account account = signIn();
        ChatMessage sent = FeedbackRequest.getInstance().sendChatMessage(message("一"), 0, "device");
        // The returned message carries the server's id and creation time, both above zero.
        assertTrue(sent.getServer_id() > 0);
        assertTrue(sent.getCreate_time() > 0);
        FeedbackRequest.getInstance().sendChatMessage(message("二"), 0, "device");
        FeedbackRequest.getInstance().sendChatMessage(message("三"), 0, "device");
        List<String> stored = new ArrayList<>();
        for (ChatMessage message : DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao()
                .getLatestMsgs(AppConstants.DEFAULT_ASSISTANT_ID, 0, 10)) {
            stored.add(message.getContent());
        }
        // containsAll rather than equality, so rows already in the shared table do not fail the
        // check.
        assertTrue(stored.containsAll(List.of("一", "二", "三")));

        // Asking for two gives the first two sent, oldest first, and hasMore is set with the third
        // left over.
        Pagination<ChatMessage> page = FeedbackRequest.getInstance().getChatMessages(account, -1, 0, 2);
        assertTrue(page.isHasMore());
        List<String> contents = new ArrayList<>();
        for (ChatMessage message : page.getDataset()) {
            contents.add(message.getContent());
        }
        assertEquals(List.of("一", "二"), contents);

        // After logout the server refuses the send with its sign-in message, and the loop below
        // checks that the refused text left no local row.
        AccountService.getInstance().logout();
        try {
            FeedbackRequest.getInstance().sendChatMessage(message("四"), 0, "device");
            fail("the server took a message after signing out");
        } catch (ErrorMsgException expected) {
            assertEquals("请先登录", expected.getErrorMsg());
        }
        for (ChatMessage message : DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao()
                .getLatestMsgs(AppConstants.DEFAULT_ASSISTANT_ID, 0, 10)) {
            assertFalse("四".equals(message.getContent()));
        }
    }
}
