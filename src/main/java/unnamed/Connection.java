/*
 * One download connection, with a fixed call order: headers are added first, execute2 then sends
 * the request, and the response code, headers and body stream are read only after it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * One download connection: headers first, then execute2, then the answer.
 */
public interface Connection {
    void addHeader(String name, String value);

    boolean addHeaderLong(String name, long value);

    void execute2() throws IOException;

    String getHeader(String name);

    Map<String, List<String>> getRequestHeaders();

    int getResponseCode() throws IOException;

    Map<String, List<String>> getResponseHeaders();

    InputStream openStream() throws IOException;

    /**
     * Frees the connection once its answer has been read.
     */
    void release();
}
