/*
 * Installs itself as the process-wide default handler on init, remembering whichever handler was
 * there, and puts that one back on stop. Each uncaught exception is appended to the crash file and
 * then passed to the remembered handler, so the platform's usual crash handling still follows.
 */
package com.ixneren.gluepudding.core;

import android.content.Context;
import android.os.Build;

import com.ixneren.gluepudding.util.LogcatHelper;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * While started, writes the stack trace of every uncaught exception to the crash file of
 * LogcatHelper, then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler previousHandler;
	private Context context;
	private boolean started;

	public static CrashHandler getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		if (!started) {
			// Captured only on the first init; a repeated init just refreshes the context, so this
			// handler never remembers itself as its predecessor.
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
			started = true;
		}
	}

	public synchronized void stop() {
		if (started) {
			// Restores only while still installed, so a handler that other code set after init is
			// not undone.
			if (Thread.getDefaultUncaughtExceptionHandler() == this) {
				Thread.setDefaultUncaughtExceptionHandler(previousHandler);
			}
			previousHandler = null;
			started = false;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		writeCrash(thread, throwable);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}

	private void writeCrash(Thread thread, Throwable throwable) {
		LogcatHelper helper = LogcatHelper.getInstance();
		// Without a LogcatHelper nothing is written, yet uncaughtException still forwards the
		// exception.
		if (helper == null) {
			return;
		}
		PrintWriter writer = null;
		try {
			// Append mode keeps earlier crash reports in the file.
			writer = new PrintWriter(new FileWriter(helper.getCrashFilePath(), true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
					+ " " + (context != null ? context.getPackageName() : "")
					+ " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
					+ " thread=" + thread.getName());
			throwable.printStackTrace(writer);
			writer.println();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
