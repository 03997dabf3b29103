package thirdparty.lib.security.device.core.util;

/**
 * String checks of the device security storage.
 */
public class StringUtil2 {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
