/*
 * Downloads a URL into a file on its own thread and reports back through a Handler. Failed
 * attempts are retried up to the given count. On success the handler receives doneWhat with the
 * file path; if every attempt fails it receives errorWhat with the last IOException.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dir/fileName on a worker thread, trying up to attempts times. The handler
 * then gets doneWhat with the file path, or errorWhat with the error.
 */
public class DownloadTask2 {

    private final String url;
    private final File target;
    private final int attempts;
    private final Handler handler;
    private final int doneWhat;
    private final int errorWhat;

    public DownloadTask2(String url, String dir, String fileName, int attempts, Handler handler,
                         int doneWhat, int errorWhat) throws IOException {
        File folder = new File(dir);
        // The folder must exist before any download starts, so a folder that cannot be created
        // makes the constructor throw instead of failing later on the worker thread.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        this.url = url;
        this.target = new File(folder, fileName);
        // An attempts value of zero or less still allows one try, for example -3 becomes 1.
        this.attempts = Math.max(1, attempts);
        this.handler = handler;
        this.doneWhat = doneWhat;
        this.errorWhat = errorWhat;
    }

    public void start() {
        // Each call to start runs on a new thread, so calling it twice downloads the file twice at
        // the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException error = null;
                for (int i = 0; i < attempts; i++) {
                    try {
                        download();
                        handler.sendMessage(handler.obtainMessage(doneWhat, target.getPath()));
                        // The first successful attempt ends the loop, so at most one done message
                        // is sent.
                        return;
                    } catch (IOException e) {
                        error = e;
                    }
                }
                // Only the error from the last attempt is passed on; earlier ones are overwritten.
                handler.sendMessage(handler.obtainMessage(errorWhat, error));
            }
        }, "DownloadTask2").start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Integer division keeps only the status class, so 200 and 204 pass, while 404 gives 4
            // and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // FileOutputStream replaces any file already at the target path, so a retry starts the
            // file over.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            // The connection is disconnected whether the copy succeeds or throws.
            connection.disconnect();
        }
    }
}
