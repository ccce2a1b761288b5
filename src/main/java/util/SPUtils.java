/*
 * Stores and reads values in one private preferences file, picking the typed setter or getter from
 * the runtime class of the value or of the default. A value must be read with a default of the
 * type it was stored as; otherwise the preferences getter throws ClassCastException.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences helpers: a value is read back by the type of its default. */
public class SPUtils {
    public static final String FILE_NAME = "dsa_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Integer, Long, Boolean and Float keep their type; anything else (a Double too) is stored as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply() returns at once and writes to disk in the background, and the new value can be
        // read in memory right away.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Example: put(context, "k", 2.5) stored the text "2.5", so get(context, "k", 0.0) returns
        // that String, not a Double. A null default gives null for a missing key.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
