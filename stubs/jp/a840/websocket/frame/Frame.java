/*
 * Stand-in for the jp.a840.websocket client's Frame (no registry serves the library): one WebSocket message,
 * its opcode and payload; a text frame reads back as its text.
 */
package jp.a840.websocket.frame;

import java.nio.charset.StandardCharsets;

public class Frame {

    public static final int OPCODE_CONTINUATION = 0x0;
    public static final int OPCODE_TEXT = 0x1;
    public static final int OPCODE_BINARY = 0x2;
    public static final int OPCODE_CLOSE = 0x8;
    public static final int OPCODE_PING = 0x9;
    public static final int OPCODE_PONG = 0xA;

    private final int opcode;
    private final byte[] payload;

    public Frame(int opcode, byte[] payload) {
        this.opcode = opcode;
        this.payload = payload == null ? new byte[0] : payload;
    }

    public int getOpcode() {
        return opcode;
    }

    public byte[] getContents() {
        return payload;
    }

    @Override
    public String toString() {
        return new String(payload, StandardCharsets.UTF_8);
    }
}
