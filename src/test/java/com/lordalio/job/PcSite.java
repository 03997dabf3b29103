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
 * The PC writing site in a browser beside the phone (WebLoginTest): it asks the server for a sign-in QR code and polls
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
     * The camera the scan screen opened sees the site's code, held up before it for two seconds: preview frames
     * (YUV, luminance first) handed to the preview callback the screen set.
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
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        // held before the camera for two seconds: the camera sends a frame each tenth of a second, and the screen
        // reads whichever comes while it scans. The hand sways, so each frame shows the code a little turned and
        // moved: in any one still picture zxing's finder search misses a few codes in a thousand.
        for (int i = 0; i < 20; i++) {
            double turn = 8 * Math.sin(i * 0.7 + 0.4) - shadowOf(camera).getDisplayOrientation();
            shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height, turn,
                    15 * Math.sin(i * 1.3), 12 * Math.cos(i * 0.9)));
            StartDriver.settle(Duration.ofMillis(100));
        }
    }

    /**
     * A frame as the camera sees the code: the code with its quiet zone, half as tall as the frame, on a white
     * page, turned clockwise by degrees (the sensor lies turned against the screen by the preview's display
     * orientation, so a code upright on the screen is turned back by it in the frame), its centre moved by
     * (dx, dy) from the frame's. Ink and paper are a camera's greys, and each pixel is the mean of 4 x 4 samples,
     * as a lens blurs the edges of modules.
     */
    static byte[] frame(BitMatrix code, int width, int height, double degrees, double dx, double dy) {
        int modules = code.getWidth();
        double moduleSize = height / 2.0 / modules;
        double cos = Math.cos(Math.toRadians(degrees)) / moduleSize;
        double sin = Math.sin(Math.toRadians(degrees)) / moduleSize;
        double centerX = width / 2.0 + dx;
        double centerY = height / 2.0 + dy;
        int dark = 40;
        int light = 210;
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int ink = 0;
                for (int sample = 0; sample < 16; sample++) {
                    double fromX = x + (sample % 4 + 0.5) / 4 - centerX;
                    double fromY = y + (sample / 4 + 0.5) / 4 - centerY;
                    double moduleX = cos * fromX + sin * fromY + modules / 2.0;
                    double moduleY = cos * fromY - sin * fromX + modules / 2.0;
                    if (moduleX >= 0 && moduleY >= 0 && moduleX < modules && moduleY < modules
                            && code.get((int) moduleX, (int) moduleY)) {
                        ink++;
                    }
                }
                frame[y * width + x] = (byte) (light - (light - dark) * ink / 16);
            }
        }
        return frame;
    }
}
