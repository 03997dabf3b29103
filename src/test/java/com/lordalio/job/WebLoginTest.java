package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.write.weblogin.ScanCodeActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The PC writing site shows a QR code; on the Write tab's menu the author opens the scanner, points the
 * phone's camera at the code, confirms the sign-in, and the app goes back to the Write tab, which now shows the
 * web sign-in; the PC page, polling its code, is signed in as that author, until the author ends the web
 * sign-in from the Write tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void scansThePcSitesCodeAndSignsInThere() throws Exception {
        Activity home = SignedInMe.home("web-login");
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.tap(home.findViewById(R.id.iv_setting));
        PopupWindow menu = shadowOf(StartDriver.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        StartDriver.tap(menu.getContentView().findViewById(R.id.ll_web_login));
        StartDriver.settle(Duration.ofMillis(500));
        assertTrue(StartDriver.grantPermissions(home)); // the camera
        StartDriver.settle(Duration.ofMillis(500));

        // the phone's back camera; the host creates the preview surface the scan screen shows
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity scan = SignedInMe.startNext(ScanCodeActivity.class);
        SurfaceView preview = scan.findViewById(R.id.sv_preview_scan_code);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        StartDriver.settle(Duration.ofMillis(500));

        String code = PcSite.newQrCode();
        PcSite.showToCamera(scan, code);
        assertTrue(StartDriver.until(() -> StartDriver.shownDialog() != null
                && StartDriver.shownDialog().findViewById(R.id.btn_qr_login) != null));
        assertTrue(StartDriver.texts(StartDriver.shownDialog().getWindow().getDecorView()).contains("确认登录"));
        assertFalse(PcSite.status(code).get("signed_in").getAsBoolean());
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.btn_qr_login));
        assertTrue(StartDriver.until(scan::isFinishing));

        JsonObject pc = PcSite.status(code);
        assertTrue(pc.get("signed_in").getAsBoolean());
        assertEquals(SignedInMe.AUTHOR_ID, pc.get("user_id").getAsLong());
        // back on the Write tab, which shows the web sign-in and offers to end it
        Intent next = StartDriver.nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("protlet_tab_index", -1));
        Activity write = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(SignedInMe.texts(write).contains("网页版已登录，点击退出"));
        StartDriver.tap(write.findViewById(R.id.tv_quit_2));
        assertTrue(StartDriver.until(() -> !write.findViewById(R.id.tv_quit_2).isShown()));
        assertFalse(PcSite.status(code).get("signed_in").getAsBoolean());
    }
}
