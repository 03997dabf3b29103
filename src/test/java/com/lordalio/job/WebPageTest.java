package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.module.bookshlef.UserFavoritedBooksActivity;
import com.lordalio.module.common.router.RouteLauncher;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The campaign list, a campaign's pages (a zip the app downloads and opens in its web view), the page's
 * typ:// link back into the app, the page's buttons calling the app's JS bridge (the book goes on the shelf and
 * off again, the page's callback runs; 全部收藏 shows it with its author), and a plain web address.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void campaignPageAndItsBridgeIntoTheApp() throws Exception {
        Activity home = StartDriver.run("web-page").home;
        StartDriver.signIn(home, "13800000001", "secret01");
        RouteLauncher.launch(home, "typ://story/activity");
        Activity campaigns = CommunitySteps.openNext("CampaignListActivity");
        GridView grid = ((PullToRefreshGridView) campaigns.findViewById(R.id.list)).getRefreshableView();
        assertEquals(1, grid.getCount());
        StartDriver.tap(grid.getChildAt(0).findViewById(R.id.campaign_list_item_container)); // the campaign's picture
        Activity page = CommunitySteps.openNext("GeneralWebViewActivity");
        ShadowWebView web = shadowOf((WebView) page.findViewById(com.ixneren.gluepudding.R.id.wv_webview));
        File index = new File(page.getFilesDir(), "storyapp/webroot/activity/spring/index.html"); // where no other app writes
        assertEquals("file:///" + index, web.getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("春日读书会"));
        WebView view = (WebView) page.findViewById(com.ixneren.gluepudding.R.id.wv_webview);
        web.getWebViewClient().onPageStarted(view, web.getLastLoadedUrl(), null); // the web view reports the page it starts, as on a phone (Robolectric's reports none)

        // the page's button: AndroidNativeClient.favorBook('20003', 'favor'), as its script calls it
        bridge(web, "favorBook").invoke(web.getJavascriptInterface("AndroidNativeClient"), "20003", "favor");
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:TYClient.callback('favor',"));
        assertTrue(FavoriteRequest.getInstance().getFavoriteBookIds().contains("20003"));
        // 全部收藏, after its refresh from the server, shows the book (known so far by its id alone) with its author
        StartDriver.tap(ReaderScreens.bookshelf(home).findViewById(R.id.fragment_book_shelf_favorites));
        Activity favourites = ReaderScreens.follow(UserFavoritedBooksActivity.class, "web-page-favourites");
        ReaderScreens.pullToRefresh(favourites, favourites.findViewById(R.id.recyclerView));
        assertTrue(StoreScreens.texts(favourites).toString(), StoreScreens.texts(favourites).contains("北窗·著"));

        // the page's link back into the app: the book's page
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(com.ixneren.gluepudding.R.id.wv_webview), "typ://book/20003");
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("BookIndexActivity"), "剑起青云"));

        // a link on the page to another site opens in the same view: that site's script can't take the book off the shelf
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.elsewhere.org/");
        web.getWebViewClient().onPageStarted(view, "http://www.elsewhere.org/", null);
        bridge(web, "unfavorBook").invoke(web.getJavascriptInterface("AndroidNativeClient"), "20003", "unfavor");
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(FavoriteRequest.getInstance().getFavoriteBookIds().contains("20003"));
        web.getWebViewClient().onPageStarted(view, "file:///" + index, null); // back on the campaign page, its button works

        bridge(web, "unfavorBook").invoke(web.getJavascriptInterface("AndroidNativeClient"), "20003", "unfavor");
        StartDriver.settle(Duration.ofSeconds(2));
        assertFalse(FavoriteRequest.getInstance().getFavoriteBookIds().contains("20003"));

        RouteLauncher.launch(home, "https://www.campaign.example/autumn");
        Activity plain = CommunitySteps.openNext("GeneralWebViewActivity");
        assertEquals("https://www.campaign.example/autumn",
                shadowOf((WebView) plain.findViewById(com.ixneren.gluepudding.R.id.wv_webview)).getLastLoadedUrl());
    }

    private static Method bridge(ShadowWebView web, String name) throws NoSuchMethodException {
        Method method = web.getJavascriptInterface("AndroidNativeClient").getClass().getMethod(name, String.class, String.class);
        method.setAccessible(true);
        return method;
    }
}
