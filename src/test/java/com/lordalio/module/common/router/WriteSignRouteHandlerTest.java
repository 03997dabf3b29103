package com.lordalio.module.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lordalio.StartDriver;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The signing routes: an author contract opens the online contract for the author; an application asks the server first. */
@RunWith(RobolectricTestRunner.class)
public class WriteSignRouteHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void anAuthorContractOpensTheOnlineContractForTheAuthor() {
        Intent intent = new WriteSignRouteHandler().createIntent(StartDriver.app(), "typ://sign/author_online/42");
        assertEquals(OnLineSignFragmentsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(42, intent.getIntExtra("licence_id", 0));
        assertEquals("author", intent.getStringExtra("entity"));
    }

    @Test
    public void anApplicationTheServerRefusesShowsItsReason() {
        // nobody is signed in: the server refuses to tell the book's sign state
        assertNull(new WriteSignRouteHandler().createIntent(StartDriver.app(), "typ://sign/apply_book/20001"));
        assertTrue(StartDriver.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(StartDriver.nextStarted());
    }
}
