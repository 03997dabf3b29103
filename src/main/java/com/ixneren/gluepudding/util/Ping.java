package com.ixneren.gluepudding.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Pings hosts with the system's ping command, one after the other on a background thread, and
 * reports each result on the main thread.
 */
public class Ping {

    public interface OnFinishListener {
        /**
         * @param code     the command's exit code: 0 when the host answered
         * @param response what the command printed, or the error
         */
        void onFinish(int code, String response);
    }

    private static final int COUNT = 4;
    private static final int TIMEOUT_SECONDS = 10;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ping");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnFinishListener listener;

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void ping(final String host) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                StringBuilder output = new StringBuilder();
                try {
                    Process process = new ProcessBuilder("ping", "-c", String.valueOf(COUNT),
                            "-w", String.valueOf(TIMEOUT_SECONDS), host).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                    }
                    reader.close();
                    code = process.waitFor();
                } catch (IOException e) {
                    code = -1;
                    output.append("ping ").append(host).append(": ").append(e.getMessage());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    code = -1;
                    output.append("ping ").append(host).append(": interrupted");
                }
                final int result = code;
                final String response = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish(result, response);
                        }
                    }
                });
            }
        });
    }
}
