/*
 * Stand-in for the jp.a840.websocket client's WebSocketHandler (no registry serves the library): the
 * connection's callbacks.
 */
package jp.a840.websocket.handler;

import jp.a840.websocket.WebSocket;
import jp.a840.websocket.exception.WebSocketException;
import jp.a840.websocket.frame.Frame;

public interface WebSocketHandler {

    void onOpen(WebSocket socket);

    void onMessage(WebSocket socket, Frame frame);

    void onError(WebSocket socket, WebSocketException e);

    void onClose(WebSocket socket);
}
