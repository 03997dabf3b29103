package unnamed;

/**
 * File name helpers.
 */
public class FileNameUtils {

    /**
     * The extension without its dot ("a.apk" gives "apk"), or "" when the last path segment has
     * none.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return "";
        }
        int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        int dot = filename.lastIndexOf('.');
        return dot > slash && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }
}
