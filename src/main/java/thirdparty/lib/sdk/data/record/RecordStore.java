/*
 * Posts a record string as a raw UTF-8 body to a fixed record URL over a blocking
 * HttpURLConnection, and returns the answer body decoded as UTF-8. Any status outside 2xx, or any
 * I/O error, reaches the caller as an IOException. Because the call blocks, Android requires it to
 * run off the main thread.
 */
package thirdparty.lib.sdk.data.record;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends statistics records of the payment module to the record server.
 */
public class RecordStore {

    private static final String RECORD_URL = "https://record.example/statistic/record";

    /**
     * Posts one record; returns the server's answer, or throws when it cannot be delivered.
     */
    public String submit(Context context, String record) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(RECORD_URL).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(record.getBytes(StandardCharsets.UTF_8));
            }
            // Dividing by 100 keeps only the status class: 204 gives 2 and passes, while 404 gives
            // 4 and throws. An error status is raised here with its code rather than through
            // getInputStream.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // The body is copied in 4 KB chunks until the end of the stream, so an answer of
                // any length is read whole.
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            // Runs on every exit, including the thrown status error, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
