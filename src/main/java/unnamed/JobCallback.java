/*
 * Declares an abstract callback whose subclasses must implement one handler for each job event;
 * every handler receives the Job, and the progress, retry, update and skip handlers also receive
 * total and progress counts.
 */
package unnamed;

public abstract class JobCallback{

    public abstract void onStart(Job job);

    public abstract void onProgress(Job job, int total, int progress);

    public abstract void onComplete(Job job, String path, boolean overwrite, int id, int index);

    public abstract void onError(Job job, Throwable error);

    public abstract void onPause(Job job);

    public abstract void onRetry(Job job, int total, int progress);

    public abstract void onResume(Job job);

    public abstract void onUpdate(Job job, int total, int progress);

    public abstract void onStop(Job job);

    public abstract void onSkip(Job job, int total, int progress);

    public abstract void onCancel(Job job);

    public abstract void onFinish(Job job);

    /**
     * Declared final, so subclasses inherit this method as it is and cannot override it, unlike
     * the abstract handlers above.
     */
    public final void setPriority(int priority){}
}
