/*
 * Checks ShareManager's templates, which are loaded from the server and looked up by a share type
 * and a place code, and ShareTemplateRenderer's filling of ${...} keys. The first test loads the
 * config and probes pairs of type and place. The second renders against a map of keys. The third
 * saves a title-only template through ShareTemplate and reads it back through
 * ShareMessageManager's asynchronous callback.
 */
package com.lordalio.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lordalio.StartDriver;
import com.lordalio.content.bean.share.ShareContent;
import com.lordalio.content.bean.share.ShareMsgTemplate;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share texts: the server's templates per channel, the one picked per place in the app, and filling it in. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void templatesAreKeptPerChannelAndPickedPerPlace() {
        ShareManager manager = ShareManager.getInstance(StartDriver.app());
        // The lookups follow at once, so they rely on the config being loaded when this call
        // returns.
        manager.loadShareConfig();
        // the server's qq_weixin_friend templates serve both QQ friends (259) and WeChat friends (262)
        assertNotNull(manager.getShareContent(259, 520));
        // Both types read one template list, so their contents are equal, not merely both present.
        assertEquals(manager.getShareContent(259, 520).content, manager.getShareContent(262, 520).content);
        // the book page (520) and the reader (514, 519) have templates; the essay contest (530) none
        assertNotNull(manager.getShareContent(257, 514));
        assertEquals(manager.getShareContent(257, 514).content, manager.getShareContent(257, 519).content);
        // Null for a place the server gave no templates, and on the next line also null for 999, a
        // place code the manager does not know.
        assertNull(manager.getShareContent(257, 530));
        assertNull(manager.getShareContent(257, 999));
        // no SMS (message) templates were sent
        assertNull(manager.getShareContent(263, 520));
    }

    @Test
    public void placeholdersAreFilledAndTheSummaryIsShortened() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("book.name", "长安小楼");
        data.put("chapter.summary", "春雨落在 长安的屋檐上。");
        data.put("chapter.share_url", "http://h5.example/$1");
        // Keys are dotted names, each looked up in the map as a whole.
        assertEquals("《长安小楼》", ShareTemplateRenderer.render("《${book.name}》", data));
        // A key absent from the map renders as empty, leaving only the dash.
        assertEquals("-", ShareTemplateRenderer.render("-${book.summary}", data));
        // With a length of 12, the summary loses its space and comes out as its first six
        // characters followed by ..., so the number is not a plain count of output characters.
        assertEquals("春雨落在长安...", ShareTemplateRenderer.render("${chapter.summary(12)}", data));
        // The $1 inside the value comes out literally and is not read as a group reference.
        assertEquals("http://h5.example/$1", ShareTemplateRenderer.render("${chapter.share_url}", data));
    }

    @Test
    public void aTemplateWithOnlyATitleStillNamesTheBook() {
        ShareMsgTemplate template = new ShareMsgTemplate();
        template.share_type = ShareTemplate.SHARE_TYPE_QQ_WEIBO;
        ShareContent titleOnly = new ShareContent();
        // Only the title is set, in the field named titile, and the content stays unset; the title
        // alone must still carry the book name.
        titleOnly.titile = "《${book.name}》";
        template.book_index_Template.add(titleOnly);
        new ShareTemplate(StartDriver.app()).saveShareMsgTemplate(template);
        Bundle bundle = new Bundle();
        bundle.putInt("share_type", ShareTemplate.SHARE_TYPE_QQ_WEIBO);
        bundle.putInt("share_position", ShareTemplate.SHARE_POSITION_BOOK_INDEX);
        // The bookname entry is what fills ${book.name}, giving 《长安小楼》.
        bundle.putString("bookname", "长安小楼");
        // A one-element array lets the lambda store the title, which the test then polls for.
        String[] title = new String[1];
        ShareMessageManager.getInstance(StartDriver.app()).loadShareMsg(bundle, (content, shareTitle) -> title[0] = shareTitle);
        // The callback arrives later, so the test waits until the title is set.
        assertTrue(StartDriver.until(() -> title[0] != null));
        assertEquals("《长安小楼》", title[0]);
    }
}
