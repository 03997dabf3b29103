/*
 * Opens a campaign page through the app's router twice with the same version and once with a
 * different version. Each time it reads the URL the page's WebView last loaded and the contents of
 * the local index file. open builds the intent with ActivityRouteHandler, starts it through
 * StartDriver and waits two seconds before reading the WebView. Between runs the test overwrites
 * the downloaded index with a marker, so it can tell a reuse of the file from a fresh download.
 */
package com.lordalio.module.discover.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;

import com.lordalio.StartDriver;
import com.lordalio.module.common.router.ActivityRouteHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A campaign's pages are downloaded once per version: the same version opens the local copy, another fetches it. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebViewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    private static String open(String target) throws Exception {
        Activity page = StartDriver.start(new ActivityRouteHandler().createIntent(StartDriver.app(), target));
        // The two-second settle gives the download and the page load time to finish before the
        // WebView is read.
        StartDriver.settle(Duration.ofSeconds(2));
        // Returns null when the WebView loaded nothing, which is what the failed-download case
        // expects.
        return shadowOf((WebView) page.findViewById(com.ixneren.gluepudding.R.id.wv_webview)).getLastLoadedUrl();
    }

    @Test
    public void campaignPagesAreFetchedOncePerVersion() throws Exception {
        // External storage is set to mounted before the first open, so the activity sees that
        // state from its start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // spring-2 and spring-3 both resolve to this one file under the app's files directory,
        // because the path has no version part.
        File index = new File(StartDriver.app().getFilesDir(), "storyapp/webroot/activity/spring/index.html");
        assertEquals("file:///" + index, open("typ://activity/spring-2"));
        Files.write(index.toPath(), "kept".getBytes(StandardCharsets.UTF_8)); // shows whether it is fetched again

        assertEquals("file:///" + index, open("typ://activity/spring-2"));
        assertEquals("kept", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));

        // a version the server does not have: fetched, and the download fails
        assertNull(open("typ://activity/spring-3"));
        // A failed download is reported with a toast and leaves the earlier copy untouched, as the
        // next assertion checks.
        assertEquals("下载活动失败", ShadowToast.getTextOfLatestToast());
        assertEquals("kept", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
    }
}
