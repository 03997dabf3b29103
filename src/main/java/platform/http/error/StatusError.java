package platform.http.error;

/**
 * A request that got no usable answer: the HTTP status code (0 when no answer came at all) and
 * the reason.
 */
public class StatusError {

    public final int code;
    public final String message;

    public StatusError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "StatusError " + code + ": " + message;
    }
}
