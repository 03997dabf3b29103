package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Preference keys and folders of the video ad module.
 */
public class AppConstants {

    public static final String SCREEN_WIDTH = "screen_width";
    public static final String SCREEN_HEIGHT = "screen_height";

    /**
     * Where apps offered by an ad are downloaded to.
     */
    public static final String downloadDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "videoad" + File.separator;
}
