/*
 * Builds fixed-size executors whose threads carry a numbered name and end when idle.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose threads carry a name and end after 15 idle seconds.
 */
public class ThreadPools {

    public static Executor newExecutor(int threads, final String name) {
        // With core and maximum size equal and an unbounded queue, the pool never grows past
        // threads; extra tasks wait in the queue. A threads value of zero or less makes the
        // constructor throw IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // Each executor has its own counter, so its threads are named name-1, name-2 and
                // so on.
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        });
        // Without this, core threads would never time out; with it, even they end after 15 idle
        // seconds and are created again when new work arrives.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
