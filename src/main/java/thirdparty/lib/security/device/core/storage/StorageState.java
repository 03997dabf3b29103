package thirdparty.lib.security.device.core.storage;

import android.os.Environment;

/**
 * Whether the shared external storage can be written.
 */
public class StorageState {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
