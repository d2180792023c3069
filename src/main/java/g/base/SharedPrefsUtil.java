package g.base;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.List;

/**
 * The SDK's SharedPreferences store. app.base.SharedPrefsUtil is the same store under the other
 * package name, so a value saved through one name is read through the other.
 */
public class SharedPrefsUtil {
    /**
     * Renaming this moves the store; values saved under the old name are then no longer read
     * through either class.
     */
    protected static final String FILE_NAME = "gsdk_shared_prefs";

    protected static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Null when nothing is stored under the key. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void putString(String key, String value, Context context) {
        // apply writes to disk in the background; the new value is readable at once.
        prefs(context).edit().putString(key, value).apply();
    }

    /** Writes to the named preferences file instead of the SDK's own. */
    public static void putBoolean(String fileName, String key, boolean value, Context context) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** The stored value as saved (a list is read back as its JSON text), or null. */
    public static Object read(String key, Context context) {
        return prefs(context).getAll().get(key);
    }

    /** Saves the list as a JSON array. */
    public static void save(String key, List<String> value, Context context) {
        // An empty list is stored as "[]", and read returns that text, not a list.
        putString(key, new JSONArray(value).toString(), context);
    }
}
