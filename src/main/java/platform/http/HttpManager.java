package platform.http;

/**
 * Switches of the HTTP layer; in debug mode every request and its answer are logged.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();
    private volatile boolean debug;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
