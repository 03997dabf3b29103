package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.share.ShareView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * From a book's page: the share panel, WeChat and QQ (their SDK stand-ins: not installed), the copied link,
 * and a share to the friends' feed, which the server counts on the book's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void shareABookFromItsPage() throws Exception {
        Activity home = StartDriver.run("share").home;
        StartDriver.signIn(home, "13800000001", "secret01");
        RouteLauncher.launch(home, "typ://book/20001");
        Activity book = CommunitySteps.openNext("BookIndexActivity");
        StartDriver.tap(book.findViewById(R.id.img_share)); // the first tap fetches the book's share link
        StartDriver.settle(Duration.ofSeconds(1));
        View panel = sharePanel(book);

        StartDriver.tap(panel.findViewById(ShareView.ID_SHARE_WEIXIN_FRIEND));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(CommunitySteps.next());

        StartDriver.tap(panel.findViewById(ShareView.ID_SHARE_QQ_MSG));
        Activity qq = CommunitySteps.openNext("WXEntryActivity");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // the share's screen lets the book page show through while QQ answers, and closes on its answer
        assertTrue(qq.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        assertTrue(qq.isFinishing());
        StartDriver.screen("share-after-qq", book, null);
        panel = sharePanel(book); // the share's result closed the panel

        StartDriver.tap(panel.findViewById(ShareView.ID_SHARE_TYPE_COPYURL));
        ClipboardManager clipboard = (ClipboardManager) book.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://h5.bookapp.example/share/book/20001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        StartDriver.tap(panel.findViewById(ShareView.ID_SHAREVIEW_FEED));
        Activity feed = CommunitySteps.openNext("WXEntryActivity");
        assertTrue(CommunitySteps.shows(feed, "分享书友动态"));
        ((EditText) feed.findViewById(R.id.share_content)).setText("城南小楼的故事，值得一读");
        StartDriver.tap(feed.findViewById(R.id.share));
        StartDriver.settle(Duration.ofSeconds(2));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feed.isFinishing());

        RouteLauncher.launch(home, "typ://book/20001");
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("BookIndexActivity"), "图 / 1分享"));

        // the share and its note show in the sharer's 好友动态
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(home.findViewById(R.id.view_account_item_discover));
        Activity friendsFeed = CommunitySteps.openNext("UserFriendsFeedActivity");
        assertTrue(CommunitySteps.shows(friendsFeed, "分享了作品") && CommunitySteps.shows(friendsFeed, "城南小楼的故事，值得一读"));
        StartDriver.screen("share-friends-feed", friendsFeed, null);
        StartDriver.tap(friendsFeed.findViewById(R.id.layout_book)); // the newest status: the shared book, which it opens
        CommunitySteps.openNext("BookIndexActivity");
    }

    /** The book page's share button: the share panel it opens. */
    private static View sharePanel(Activity book) {
        StartDriver.tap(book.findViewById(R.id.img_share));
        return shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_normal);
    }
}
