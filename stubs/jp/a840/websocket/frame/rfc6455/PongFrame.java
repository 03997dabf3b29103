/*
 * Stand-in for the jp.a840.websocket client's PongFrame (no registry serves the library): the server's
 * answer to a ping.
 */
package jp.a840.websocket.frame.rfc6455;

import jp.a840.websocket.frame.Frame;

public class PongFrame extends Frame {

    public PongFrame(byte[] payload) {
        super(OPCODE_PONG, payload);
    }
}
