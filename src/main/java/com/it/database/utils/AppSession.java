package com.it.database.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the app keeps in its SharedPreferences.
 */
public class AppSession {

    private static final String PREFERENCES_NAME = "AppSession";
    private static final String KEY_ADD = "add";

    private SharedPreferences sharedPreferences;

    public AppSession(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the cached suggestion list, a JSON array of objects with id, app_id, name and icon,
     * or null when nothing is cached
     */
    public String getAdd() {
        return sharedPreferences.getString(KEY_ADD, null);
    }
}
