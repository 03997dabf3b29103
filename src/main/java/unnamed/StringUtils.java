/*
 * Turns a null string into an empty one and leaves every other value as it is.
 */
package unnamed;

/**
 * String helpers.
 */
public class StringUtils {

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
