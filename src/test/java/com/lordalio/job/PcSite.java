package com.lordalio.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixneren.gluepudding.widget.zxing.CaptureActivity;
import com.lordalio.StartDriver;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The PC writing site in a browser beside the phone (J27): it asks the server for a sign-in QR code and polls
 * it; and the phone's camera, which sees the code the site shows.
 */
public final class PcSite {

    private PcSite() {
    }

    /** The site's sign-in page: a new code; returns its token. */
    public static String newQrCode() throws Exception {
        return data("/qrcode/new.json").get("token").getAsString();
    }

    /** The address the site's QR code carries. */
    public static String codeUrl(String token) {
        return "http://i.bookapp.example/qrcode/" + token + ".json";
    }

    /** The site polling its code: the answer's data. */
    public static JsonObject status(String token) throws Exception {
        return data("/qrcode/" + token + "/status.json");
    }

    private static JsonObject data(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("lordalio.api.server") + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return answer.getAsJsonObject("data");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The camera the scan screen opened sees the site's code: preview frames (YUV, luminance first) of the code
     * as the QR encoder draws it, handed to the preview callback the screen set.
     */
    public static void showToCamera(Activity scanScreen, String token) throws Exception {
        showTextToCamera(scanScreen, codeUrl(token));
    }

    /** As above, for a QR code that carries any text. */
    public static void showTextToCamera(Activity scanScreen, String text) throws Exception {
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanScreen);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // held before the camera for two seconds: the camera sends a frame each tenth of a second, and the screen
        // reads whichever comes while it scans
        for (int i = 0; i < 20; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            StartDriver.settle(Duration.ofMillis(100));
        }
    }
}
