/*
 * Declares the contract of a single download. Builder-style setters return the task so calls can
 * be chained, and getters report progress, status, retries and outcome. Nested interfaces cover
 * counters, lifecycle callbacks and a monitor that a scheduler attaches, pauses, resets and
 * detaches.
 */
package unnamed;

public interface DownloadTask {
    /**
     * Each setter returns a DownloadTask, so configuration calls can be chained before the task
     * starts.
     */
    DownloadTask setPath(String path);

    DownloadTask setHeader(String name, String value);

    DownloadTask setOption(String key, boolean value);

    DownloadTask setListener(DownloadListener listener);

    DownloadTask setFilename(String file);

    Object getTag();

    DownloadTask setTag(Object o);

    DownloadTask setAutoRetryTimes(int retryTimes);

    DownloadTask setSyncCallback(boolean syncCallback);

    DownloadTask setForceReDownload(boolean forceReDownload);

    int getDownloadId();

    String getFilePath();

    byte getStatusByte();

    int getStatus();

    long getFileSize();

    long getSoFarBytes();

    boolean isOverwritten();

    boolean isResumable();

    boolean isReused();

    boolean isForceReDownload();

    boolean isDone();

    boolean isPaused();

    boolean isCompleted();

    boolean isSuccessful();

    int getProgressPercent();

    String getMimeType();

    int getRetryCount();

    Throwable getThrowable();

    String getFilename();

    String getUrl();

    int getProgressInterval();

    boolean isSyncCallback();

    int getSpeed();

    boolean isAttached();

    int getAutoRetryTimes();

    DownloadListener getListener();

    int getCallbackCount();

    long getTotalBytes();

    IntSupplier getCounter();

    /**
     * Supplies an int on demand; getCounter hands one out instead of a fixed number.
     */
    interface IntSupplier {
        int getValue();
    }

    interface TaskListener {
        void onStarted();

        void onStopped();

        void onReset();
    }

    interface TaskCallback {
        void onTask(DownloadTask task);
    }

    /**
     * Wraps a task for a scheduler, which looks monitors up by download id and checks whether they
     * are held or over.
     */
    interface TaskMonitor {
        DownloadTask getTask();

        void attach();

        void detach();

        int getAttachKey();

        void pause();

        boolean isAttachedState();

        TaskPool.Queue getConnectionTracker();

        void reset();

        boolean isHeld();

        boolean isMatchingId(int id);

        boolean isOver();
    }
}
