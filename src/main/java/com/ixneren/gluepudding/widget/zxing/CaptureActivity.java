/*
 * Ties the camera's lifetime to the preview surface and the activity. initCapture creates the
 * handler once and listens for the surface; surfaceCreated and onResume open the camera, and
 * surfaceDestroyed and onPause close it. Opening starts the preview and calls
 * handler.restartPreviewAndDecode, which asks for one preview frame. That frame goes to
 * handler.decodeFrame, whose result comes back through handleDecode to handleScanResult. onDestroy
 * stops the handler's decode thread.
 */
package com.ixneren.gluepudding.widget.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixneren.gluepudding.widget.zxing.view.ViewfinderView;

/**
 * Base of a scan screen. initCapture shows the camera preview in the SurfaceView (when the device
 * has a camera) and decodes its frames; each decoded code reaches handleScanResult, after which
 * scanning waits for handler.restartPreviewAndDecode().
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    protected CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    public abstract void handleScanResult(BarcodeFormat barcodeFormat, String resultStr);

    public void initCapture(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
        // Reused across calls, so repeated setup keeps a single decode thread.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
        surfaceView.getHolder().addCallback(this);
    }

    void handleDecode(Result result) {
        handleScanResult(result.getBarcodeFormat(), result.getText());
    }

    void drawViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder();
        }
    }

    void requestPreviewFrame() {
        if (camera == null) {
            return;
        }
        // One-shot, so each request delivers at most one frame; the handler asks again after a
        // failed decode.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                // The frame size comes from the camera's preview size, which the decoder needs to
                // read the raw bytes.
                Camera.Size size = frameCamera.getParameters().getPreviewSize();
                handler.decodeFrame(data, size.width, size.height);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only if the surface survived the pause; otherwise surfaceCreated opens the
        // camera.
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.quit();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera() {
        // Skips when the camera is already open or the device reports no camera.
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview; frames passed to the callback keep the sensor's
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            return;
        }
        // Decoding starts only once the preview is running.
        handler.restartPreviewAndDecode();
    }

    private void closeCamera() {
        if (camera != null) {
            // The pending one-shot request is dropped before the preview stops and the camera is
            // released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
