package com.ixneren.gluepudding.util.encript;

/**
 * Base64 encoding with the platform's flags (DEFAULT 0, NO_PADDING 1, NO_WRAP 2, CRLF 4,
 * URL_SAFE 8); the platform's android.util.Base64 does the work.
 */
public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
