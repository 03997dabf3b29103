package unnamed;

/**
 * Formats an error code of the video ad module for a message.
 */
public class ErrorCodes {

    public static String format(int code) {
        return "[" + code + "]";
    }
}
