/*
 * Wraps the private preferences file "PilotExams" and opens one editor per connectDB. Reads go
 * straight to the stored values, while writes collect in the editor until closeDB.
 */
package com.lanridor.pilotexams.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. Calls sit between connectDB and closeDB; closeDB saves what was set.
 * A key never set reads as "" (or false).
 */
public class SharedPreferenceManager {
    private static final String PREF_NAME = "PilotExams";
    private final Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * Must run before any getter or setter, because those use fields that are null until now.
     */
    public void connectDB() {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void closeDB() {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // The new value is not seen by getString until closeDB. For example, setString followed by
        // getString with the same key returns the old value.
        editor.putString(key, value);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }
}
