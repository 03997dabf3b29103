package unnamed;

/**
 * The downloader's queues of tasks.
 */
public class TaskPool {

    /**
     * The queue a task waits in for a connection.
     */
    public interface Queue {
    }
}
