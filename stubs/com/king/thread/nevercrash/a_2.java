/*
 * Stand-in for NeverCrash under its obfuscated name (com.king.thread.nevercrash.a; not on Maven Central):
 * a(handler) (init) hands every uncaught exception of any thread to the handler instead of the default one.
 * The library's other half, re-entering the main looper after a crash, is not rebuilt.
 */
package com.king.thread.nevercrash;

public class a_2 {

    public interface CrashHandler {
        void uncaughtException(Thread thread, Throwable throwable);
    }

    /** init(handler) */
    public static void a(final CrashHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handler.uncaughtException(thread, throwable);
            }
        });
    }
}
