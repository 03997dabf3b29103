/*
 * Signs in, fetches a book's share code through Api and puts it on the clipboard. It then runs
 * PortletExtraPresenter's clipboard check twice against an Offers view that records each code it
 * is offered. The first run must offer book 20003 and leave the clipboard as it was. The second
 * run, with the same text still on the clipboard, must offer nothing new and empty both the
 * clipboard and the code stored in AppPrefs.
 */
package com.lordalio.module.portlet.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.util.ClipboardUtil;
import com.lordalio.StartDriver;
import com.lordalio.api.Api;
import com.lordalio.base.module.ApiModule;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.book.SecretCodeContent;
import com.lordalio.content.bean.user.UserIncomeInfo;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.portlet.r.ActionView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's check of a code on the clipboard (run each time the app comes to the front): a code is
 * asked about once; when the same code is still there the next time, it is taken as handled and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class PortletExtraPresenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    /** The home screen's part: the offers the presenter hands it. */
    private static final class Offers implements ActionView {
        final List<SecretCodeContent> shown = new ArrayList<>();

        @Override
        public void showSecretCode(SecretCodeContent content) {
            shown.add(content);
        }

        @Override
        public void showDeepLink(DeepLinkTarget deeplink) {
        }

        @Override
        public void showIncome(UserIncomeInfo info) {
        }

        @Override
        public void showActionResult(BaseBean result) {
        }

        @Override
        public void showError(Exception e) {
        }

        @Override
        public void complete() {
        }
    }

    @Test
    public void aCodeIsAskedAboutOnceThenClearedWhenFoundAgain() throws Exception {
        // Signs in on the home screen of the secret-code-rule run before any Api call is made.
        StartDriver.signIn(StartDriver.run("secret-code-rule").home, "13800000002", "secret02");
        // The Api uses the OkHttp client from ApiModule, so its requests carry the same client
        // setup as the app's.
        Api api = new Api(new ApiModule().provideOkHttpClient());
        // The code text comes from the server for book 20003, so the test never writes its format
        // itself.
        String share = api.getSecretCodeByBookId("20003").blockingFirst().data.content;
        PortletExtraPresenter presenter = new PortletExtraPresenter(api);
        Offers offers = new Offers();
        presenter.attachView(offers);

        ClipboardUtil.copyToClipboard(share);
        // Each clearDisposables call is what runs the clipboard check here, so this call and the
        // one below are the two checks.
        presenter.clearDisposables();
        assertTrue("the code's offer", StartDriver.until(() -> !offers.shown.isEmpty()));
        assertEquals("20003", offers.shown.get(0).data.book_id);
        // Offering the code must leave it on the clipboard; only finding it a second time clears
        // it.
        assertEquals(share, ClipboardUtil.getContent());

        presenter.clearDisposables();
        // There is no offer to wait for this time, so a fixed one-second wait stands in for the
        // check's result.
        StartDriver.settle(Duration.ofSeconds(1));
        assertEquals("not offered again", 1, offers.shown.size());
        assertEquals("", ClipboardUtil.getContent());
        // After clearing, the stored code may be either null or empty, and the assertion accepts
        // both.
        assertTrue(AppPrefs.getInstance().getTySecretCode() == null || AppPrefs.getInstance().getTySecretCode().isEmpty());
    }
}
