package com.lordalio.module.write.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.job.PcSite;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * What the scan screen does with a code that is no web sign-in of the writing site, and with one the server
 * refuses: it says so, and scans again once the message is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    private ScanCodeActivity scan;

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Before
    public void openScannerWithCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        SurfaceView preview = scan.findViewById(R.id.sv_preview_scan_code);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** The scan screen's message dialog is up (not the progress of a check). */
    private static boolean messageShown() {
        return StartDriver.shownDialog() != null && StartDriver.shownDialog().findViewById(R.id.tv_mydialog_heading) != null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherSitesAddressIsOfferedToOpenInTheBrowser() throws Exception {
        PcSite.showTextToCamera(scan, "http://www.example.org/page");
        assertTrue(StartDriver.until(ScanCodeActivityTest::messageShown));
        Dialog dialog = StartDriver.shownDialog();
        assertEquals("扫描结果", text(dialog, R.id.tv_mydialog_heading));
        assertEquals("检测到网址：\nhttp://www.example.org/page，是否打开？", text(dialog, R.id.tv_mydialog_message));
        dialog.findViewById(R.id.btn_mydialog_positive).performClick();
        Intent open = StartDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.example.org/page", open.getDataString());
    }

    @Test
    public void aCodeTheServerRefusesShowsItsReasonThenScansAgain() throws Exception {
        // nobody is signed in on the phone: the server refuses the scanned code
        PcSite.showToCamera(scan, PcSite.newQrCode());
        assertTrue(StartDriver.until(ScanCodeActivityTest::messageShown));
        Dialog refused = StartDriver.shownDialog();
        assertEquals("验证结果", text(refused, R.id.tv_mydialog_heading));
        assertEquals("请先登录", text(refused, R.id.tv_mydialog_message));

        // no scanning while the message shows; after it is read, the next code is read
        PcSite.showTextToCamera(scan, "plain words");
        StartDriver.settle(Duration.ofMillis(500));
        assertEquals(refused, StartDriver.shownDialog());
        refused.findViewById(R.id.btn_mydialog_positive).performClick();
        assertNull(StartDriver.shownDialog());
        PcSite.showTextToCamera(scan, "plain words");
        assertTrue(StartDriver.until(ScanCodeActivityTest::messageShown));
        assertEquals("plain words", text(StartDriver.shownDialog(), R.id.tv_mydialog_message));
    }
}
