package unnamed;

/**
 * Parts the downloader is built from.
 */
public class DownloadHelper {

    public interface ConnectionFactory {
        Connection newConnection(String url);
    }
}
