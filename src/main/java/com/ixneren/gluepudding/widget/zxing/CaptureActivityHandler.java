/*
 * Runs on the main looper and owns a HandlerThread for decoding. decodeFrame posts a frame to the
 * decode thread, which decodes it and sends the outcome back as a message. handleMessage then
 * either delivers a success to the activity and stops scanning, or asks for the next frame after a
 * failure. The scanning flag is checked in both decodeFrame and handleMessage, so frames and
 * results that arrive after a success or quit are dropped.
 */
package com.ixneren.gluepudding.widget.zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes preview frames on a worker thread and hands a decoded result to the CaptureActivity on
 * the main thread. After a result, scanning waits until restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning;

    CaptureActivityHandler(CaptureActivity activity) {
        // On the main looper, so handleMessage calls the activity on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    /**
     * Resumes scanning: the next preview frame is decoded.
     */
    public void restartPreviewAndDecode() {
        scanning = true;
        activity.drawViewfinder();
        activity.requestPreviewFrame();
    }

    /**
     * Decodes one frame of luminance-first (YUV) data, such as a camera preview frame.
     */
    void decodeFrame(final byte[] data, final int width, final int height) {
        if (!scanning) {
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // The whole frame, not mirrored, serves as the luminance source.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException | IllegalArgumentException e) {
                    // no code in this frame
                } finally {
                    // Cleared after every frame so reader state does not carry into the next one.
                    reader.reset();
                }
                // Sent to this handler, so the outcome is handled on the main thread.
                obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        // Drops results that arrive after a success or quit.
        if (!scanning) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            scanning = false;
            activity.handleDecode((Result) message.obj);
        } else {
            activity.requestPreviewFrame();
        }
    }

    void quit() {
        // scanning is cleared first, then the decode thread stops and queued results are removed,
        // so none is delivered.
        scanning = false;
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
