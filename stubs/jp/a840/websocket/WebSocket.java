/*
 * Stand-in for the jp.a840.websocket client's WebSocket (no registry serves the library): an RFC 6455
 * client on plain sockets. connect() makes the opening handshake, reports onOpen, then reads frames on the
 * calling thread and hands them to the handler until the connection closes (onClose); send() may be called
 * from any thread meanwhile. Pings are answered; pongs reach the handler as PongFrame.
 */
package jp.a840.websocket;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;

import jp.a840.websocket.exception.WebSocketException;
import jp.a840.websocket.frame.Frame;
import jp.a840.websocket.frame.rfc6455.PongFrame;
import jp.a840.websocket.handler.WebSocketHandler;

public class WebSocket {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final URI uri;
    private final WebSocketHandler handler;
    private final SecureRandom random = new SecureRandom();
    private HttpHeader requestHeader;
    private Socket socket;
    private OutputStream out;
    private volatile boolean connected;
    private volatile boolean closeSent;

    WebSocket(String url, WebSocketHandler handler) throws WebSocketException {
        try {
            this.uri = new URI(url);
        } catch (Exception e) {
            throw new WebSocketException("bad url: " + url, e);
        }
        String scheme = uri.getScheme();
        if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
            throw new WebSocketException("not a ws:// or wss:// url: " + url);
        }
        this.handler = handler;
    }

    public void setRequestHeader(HttpHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public boolean isConnected() {
        return connected;
    }

    public Frame createFrame(String text) throws WebSocketException {
        return new Frame(Frame.OPCODE_TEXT, text.getBytes(StandardCharsets.UTF_8));
    }

    public void connect() throws WebSocketException {
        if (connected) {
            return;
        }
        InputStream in;
        try {
            boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
            int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
            socket = secure ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port) : new Socket(uri.getHost(), port);
            out = socket.getOutputStream();
            in = socket.getInputStream();
            handshake(in);
        } catch (IOException e) {
            closeSocket();
            WebSocketException error = new WebSocketException("connect failed: " + e.getMessage(), e);
            handler.onError(this, error);
            throw error;
        }
        connected = true;
        closeSent = false;
        handler.onOpen(this);
        readFrames(new DataInputStream(in));
    }

    private void handshake(InputStream in) throws IOException {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        StringBuilder request = new StringBuilder();
        request.append("GET ").append(path).append(" HTTP/1.1\r\n");
        request.append("Host: ").append(uri.getHost()).append(uri.getPort() != -1 ? ":" + uri.getPort() : "").append("\r\n");
        request.append("Upgrade: websocket\r\nConnection: Upgrade\r\n");
        request.append("Sec-WebSocket-Key: ").append(key).append("\r\n");
        request.append("Sec-WebSocket-Version: 13\r\n");
        if (requestHeader != null) {
            for (String[] header : requestHeader.getHeaders()) {
                request.append(header[0]).append(": ").append(header[1]).append("\r\n");
            }
        }
        request.append("\r\n");
        out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();

        String status = readLine(in);
        if (status == null || !status.startsWith("HTTP/1.1 101")) {
            throw new IOException("handshake refused: " + status);
        }
        String accept = null;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept")) {
                accept = line.substring(colon + 1).trim();
            }
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            String expected = Base64.encodeToString(sha1.digest((key + GUID).getBytes(StandardCharsets.US_ASCII)), Base64.NO_WRAP);
            if (!expected.equals(accept)) {
                throw new IOException("handshake answer does not match the key");
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private void readFrames(DataInputStream in) {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = 0;
        try {
            while (connected) {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                boolean fin = (first & 0x80) != 0;
                int opcode = first & 0x0F;
                long length = second & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = null;
                if ((second & 0x80) != 0) {
                    mask = new byte[4];
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                if (opcode == Frame.OPCODE_CLOSE) {
                    if (!closeSent) {
                        writeFrame(Frame.OPCODE_CLOSE, payload);
                    }
                    break;
                } else if (opcode == Frame.OPCODE_PING) {
                    writeFrame(Frame.OPCODE_PONG, payload);
                } else if (opcode == Frame.OPCODE_PONG) {
                    handler.onMessage(this, new PongFrame(payload));
                } else {
                    if (opcode != Frame.OPCODE_CONTINUATION) {
                        messageOpcode = opcode;
                        message.reset();
                    }
                    message.write(payload);
                    if (fin) {
                        handler.onMessage(this, new Frame(messageOpcode, message.toByteArray()));
                        message.reset();
                    }
                }
            }
        } catch (IOException e) {
            if (connected && !closeSent) {
                handler.onError(this, new WebSocketException("connection lost: " + e.getMessage(), e));
            }
        } finally {
            connected = false;
            closeSocket();
            handler.onClose(this);
        }
    }

    public void send(Frame frame) throws WebSocketException {
        if (!connected) {
            throw new WebSocketException("not connected");
        }
        try {
            writeFrame(frame.getOpcode(), frame.getContents());
        } catch (IOException e) {
            throw new WebSocketException("send failed: " + e.getMessage(), e);
        }
    }

    private void writeFrame(int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        int length = payload.length;
        if (length < 126) {
            frame.write(0x80 | length);
        } else if (length < 65536) {
            frame.write(0x80 | 126);
            frame.write(length >>> 8);
            frame.write(length);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) length >>> shift));
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        synchronized (this) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    /** Sends the closing frame and closes the connection; the reading loop then ends with onClose. */
    public void close() {
        if (!connected) {
            closeSocket();
            return;
        }
        try {
            closeSent = true;
            writeFrame(Frame.OPCODE_CLOSE, new byte[0]);
        } catch (IOException e) {
            // the socket is closed below in any case
        }
        connected = false;
        closeSocket();
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // nothing more to release
        }
    }
}
