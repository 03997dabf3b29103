/*
 * Captures warning and error logcat output of the current process into a file, alongside a crash
 * handler, through one shared instance. The first getInstance(context, dir) call fixes the storage
 * directory. start() initialises CrashHandler and launches a LogcatDumper thread, which runs
 * logcat, prefixes matching lines with a timestamp and writes them to logcat.dump.log. stop()
 * stops the crash handler and signals the thread, which then closes the process, reader and file
 * itself.
 */
package com.ixneren.gluepudding.util;

import android.content.Context;
import android.os.Environment;

import com.ixneren.gluepudding.core.CrashHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * describe ： 捕获app运行日志
 */

public class LogcatHelper {
    private LogcatDumper logcatDumper;
    private int processId;
    private String logcatStoreDir;
    private final String DUMPER_FILE_NAME = "logcat.dump.log";
    private final String CRASH_FILE_NAME = "crash.dump.log";
    private static LogcatHelper instance;
    /**
     * Holds the application context rather than the caller's, so this static field does not keep
     * an Activity alive.
     */
    private static Context _context;

    private LogcatHelper(Context context, String dir) {
        processId = android.os.Process.myPid();// 获取当前进程ID
        _context = context.getApplicationContext();
        // dir is used only when external storage is mounted. Otherwise, or if dir is blank, logs
        // go to a logcat folder under the app's internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//外存可用 外部存储存储
            logcatStoreDir = dir;
        }
        if (StringUtil.isBlank(logcatStoreDir)) {//内部存储
            logcatStoreDir = context.getFilesDir().getAbsolutePath() + File.separator + "logcat";
        }
        // 保存路径
        File dirF = new File(logcatStoreDir);
        if (!dirF.exists()) {
            dirF.mkdirs();
        }
    }

    /**
     * Only the first call's context and dir take effect; later calls return the existing instance
     * unchanged.
     */
    public static LogcatHelper getInstance(Context context, String dir) {
        if (instance == null) {
            instance = new LogcatHelper(context, dir);
        }
        return instance;
    }

    /**
     * Returns null until the two-argument overload has run.
     */
    public static LogcatHelper getInstance() {
        return instance;
    }

    public String getCrashFilePath() {
        return logcatStoreDir + File.separator + CRASH_FILE_NAME;
    }

    public String getLogcatFilePath() {
        return logcatStoreDir + File.separator + DUMPER_FILE_NAME;
    }

    public String getLogcatStoreDir() {
        return logcatStoreDir;
    }

    public void start() {
        CrashHandler.getInstance().init(_context);
        // A dumper is created only if none exists. After stop() a new one is built, because a
        // finished thread cannot be started again.
        if (logcatDumper == null) logcatDumper = new LogcatDumper(String.valueOf(processId), getLogcatFilePath());
        logcatDumper.start();
    }

    public void stop() {
        CrashHandler.getInstance().stop();
        if (logcatDumper != null) {
            // The thread sees the flag only after its blocking readLine returns a line or end of
            // stream, so writing may continue briefly after stop().
            logcatDumper.stopLogs();
            logcatDumper = null;
        }
    }

    private class LogcatDumper extends Thread {
        private Process logcatProcess;
        private BufferedReader bufferReader = null;
        private String command; // 命令
        private boolean isRunning = true; // 运行状态
        private FileOutputStream out = null; // 文件输出流
        private String processId; //进程ID

        public LogcatDumper(String processId, String outputFile) {
            this.processId = processId;
            try {
                // Opening the file truncates any earlier dump. If opening fails, out stays null
                // and run reads logcat without writing anything.
                out = new FileOutputStream(new File(outputFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 抓取当前应用日志
            command = "logcat *:e *:w | grep \"(" + this.processId + ")\"";
        }

        /**
         * 获取当前时间
         */
        public String getCurrentTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        }

        @Override
        public void run() {
            try {
                logcatProcess = Runtime.getRuntime().exec(command);
                bufferReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 1024);
                String line;
                while (isRunning && (line = bufferReader.readLine()) != null) {
                    if (!isRunning) break;
                    if (line.length() == 0) continue;
                    // Keeps only lines that contain the process id text, each written with a local
                    // timestamp and a trailing newline.
                    if (out != null && line.contains(processId)) {
                        out.write((getCurrentTime() + "  " + line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleanup runs however the loop ends. It destroys the logcat process and closes
                // the reader and the file, so this dumper cannot write again.
                if (logcatProcess != null) {
                    logcatProcess.destroy();
                    logcatProcess = null;
                }
                if (bufferReader != null) {
                    try {
                        bufferReader.close();
                        bufferReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }

        public void stopLogs() {
            isRunning = false;
        }
    }

}
