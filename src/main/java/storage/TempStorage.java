package storage;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * The app's persistent key-value store: values of any Gson-able type, kept across launches
 * (Hawk over SharedPreferences). init must run once, from the Application, before any other call.
 */
public class TempStorage {

    public static void init(Context context) {
        Hawk.init(context).build();
    }

    /**
     * A null value removes the key.
     */
    public static <T> boolean put(String key, T value) {
        return Hawk.put(key, value);
    }

    /**
     * Null when the key holds nothing.
     */
    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    public static <T> T getOrDefault(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static boolean remove(String key) {
        return Hawk.delete(key);
    }
}
