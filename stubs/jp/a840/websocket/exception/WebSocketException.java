/*
 * Stand-in for the jp.a840.websocket client's WebSocketException (no registry serves the library).
 */
package jp.a840.websocket.exception;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
