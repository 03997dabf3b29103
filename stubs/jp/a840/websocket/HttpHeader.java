/*
 * Stand-in for the jp.a840.websocket client's HttpHeader (no registry serves the library): extra header
 * lines for the opening handshake.
 */
package jp.a840.websocket;

import java.util.ArrayList;
import java.util.List;

public class HttpHeader {

    private final List<String[]> headers = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    List<String[]> getHeaders() {
        return headers;
    }
}
