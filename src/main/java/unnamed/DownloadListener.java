package unnamed;

/**
 * Listener of a DownloadTask.
 */
public interface DownloadListener {
}
