package app.base;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SharedPreferences store; it extends g.base.SharedPrefsUtil, so both names share one file.
 */
public class SharedPrefsUtil extends g.base.SharedPrefsUtil {

    /** A list saved with save(key, list, context), or null when none is stored or it is unreadable. */
    public static List<String> getList(String key, Context context) {
        // Lists are stored as one JSON array string under the key.
        String json = getString(key, context);
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (Exception e) {
            // A parse failure answers null, like a missing key, so callers cannot tell the two
            // apart.
            return null;
        }
    }

    public static boolean getBoolean(String key, Context context, boolean defValue) {
        // prefs(context) is the parent's file, so booleans live beside the strings.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        // apply() writes to disk later, but a read in this process already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
