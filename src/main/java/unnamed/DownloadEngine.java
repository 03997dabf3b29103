package unnamed;

import com.kwai.filedownloader.message.MessageSnapshot;

/**
 * The downloader's state changes, one snapshot at a time.
 */
public class DownloadEngine {

    public interface Callback {
        void onSnapshot(MessageSnapshot snapshot);
    }
}
