package platform.http.handler;

/**
 * Gets the error codes of server answers first; returns true when it has dealt with the code.
 */
public interface ErrorCodeHandler {
    boolean handle(int code, String msg, String extra);
}
