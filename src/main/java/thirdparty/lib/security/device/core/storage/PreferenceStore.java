/*
 * Reads and writes string values in a private SharedPreferences file chosen by name, so several
 * callers can keep separate files through the same two static methods.
 */
package thirdparty.lib.security.device.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values kept in a named preferences file.
 */
public class PreferenceStore {

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        // The file opens in MODE_PRIVATE; defaultValue comes back whenever the key has never been
        // stored.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putStrings(Context context, String fileName, Map<String, String> values) {
        // All entries go into one editor, so they are saved together in a single write.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously, so the values are already saved when putStrings returns.
        editor.commit();
    }
}
