/*
 * Random-access output for download bytes: reserve space, seek, write buffer ranges, flush, then
 * close.
 */
package unnamed;

import java.io.IOException;

public interface FileSink {

    void preallocate(long total) throws IOException;

    void flush() throws IOException;

    void write(byte[] buffer, int start, int end) throws IOException;

    void close() throws IOException;

    void seek(long seekOnPosition) throws IOException;
}
