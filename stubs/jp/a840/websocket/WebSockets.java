/*
 * Stand-in for the jp.a840.websocket client's WebSockets factory (no registry serves the library).
 */
package jp.a840.websocket;

import jp.a840.websocket.exception.WebSocketException;
import jp.a840.websocket.handler.WebSocketHandler;

public class WebSockets {

    /** A client for a ws:// or wss:// url; it connects on connect(). */
    public static WebSocket create(String url, WebSocketHandler handler) throws WebSocketException {
        return new WebSocket(url, handler);
    }
}
