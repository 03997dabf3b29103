/*
 * Both tests parse one fixed server answer: the first also writes the result out with toJson and
 * reads that back with parseAccountWithFeeds, checking the same fields on both copies, and the
 * second merges a later, smaller answer into the parsed account.
 */
package com.lordalio.content.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordalio.content.bean.user.Account;

import org.junit.Test;

/**
 * The account the server answers (user/info, login, profile update) and the copy the app stores under
 * account_v1: what is read from the envelope, what a later answer leaves as it was, and that the stored copy
 * reads back the same.
 */
public class AccountJsonParserTest {

    /**
     * The account sits under data in a code/msg/data envelope; ext_info feeds the real name,
     * email, telephone, QQ number, address and rename message, and bind feeds the phone and the
     * main login.
     */
    private static final String ANSWER = "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":10003,\"chat_uid\":\"10003\","
            + "\"nickname\":\"南山\",\"gender\":1,\"birthday\":\"1990-3-7\",\"status_info\":\"山中无事\",\"can_rename\":0,"
            + "\"ext_info\":{\"name\":\"张三\",\"email\":\"ns@example.com\",\"phone\":\"021-5555\",\"qq\":\"12345\","
            + "\"address\":\"城南小楼\",\"rename_limit_msgs\":[\"30天内只能修改一次\"]},"
            + "\"bind\":{\"phone\":\"13800000003\",\"main\":\"phone\",\"qq\":\"\",\"weibo\":\"\"},"
            + "\"association_infos\":[],\"author_level\":3,\"coin_balance\":120,"
            + "\"vip_writer_info\":{\"grade\":2,\"end_date_str\":\"2026-12-31\"}}}";

    @Test
    public void readsTheEnvelopesDataAndTheStoredCopyReadsBackTheSame() {
        Account answered = AccountJsonParser.parseAccount(ANSWER, null);
        Account stored = AccountJsonParser.parseAccountWithFeeds(AccountJsonParser.toJson(answered), null, true);
        for (Account account : new Account[] {answered, stored}) {
            assertEquals(10003, account.getId());
            assertEquals("南山", account.getNickName());
            assertEquals("1990-3-7", account.getBirthday());
            assertEquals("山中无事", account.getStatusInfo());
            assertEquals(0, account.getCanRename());
            assertEquals("张三", account.getRealName());
            assertEquals("ns@example.com", account.getEmail());
            assertEquals("021-5555", account.getTelphone());
            assertEquals("12345", account.getQqnumber());
            assertEquals("城南小楼", account.getAddress());
            assertEquals("13800000003", account.getPhone());
            assertEquals("phone", account.getMain());
            assertEquals(3, account.getAuthorLevel());
            assertEquals(120, account.getCoinBalance());
            assertEquals(2, account.getVip_writer_info().getGrade());
            assertEquals("2026-12-31", account.getVip_writer_info().getEnd_date_str());
            // The one-element rename_limit_msgs array reads back as a single string.
            assertEquals("30天内只能修改一次", account.getRenameLimitMsg());
            // An empty association_infos array reads as null, not as an empty list, in both
            // copies.
            assertNull(account.getAssociation_infos());
        }
    }

    @Test
    public void aLaterAnswerMergedIntoTheAccountKeepsWhatItLeavesOut() {
        Account account = AccountJsonParser.parseAccount(ANSWER, null);
        account.setWeiboName("微博昵称");
        // This answer is a bare object without the envelope, and the account passed second is the
        // one whose fields change.
        AccountJsonParser.parseAccount("{\"id\":10003,\"nickname\":\"南山客\",\"weiboname\":\"别的\",\"association_infos\":[]}", account);
        assertEquals("南山客", account.getNickName());
        // The answer's weiboname does not replace the name set just before.
        assertEquals("微博昵称", account.getWeiboName());
        assertEquals(120, account.getCoinBalance());
        assertEquals(2, account.getVip_writer_info().getGrade());
        // can_rename is absent from this answer and reads as 1, so unlike the coins and the writer
        // grade it does not keep the earlier 0.
        assertEquals(1, account.getCanRename());
    }
}
