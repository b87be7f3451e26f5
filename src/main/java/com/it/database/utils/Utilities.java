package com.it.database.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App-wide helpers, kept in one instance until exit() releases it.
 */
public class Utilities {

    private static Utilities utilities;
    private Context context;

    private Utilities(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Utilities getInstance(Context context) {
        if (utilities == null) {
            utilities = new Utilities(context);
        }
        return utilities;
    }

    /**
     * @return the installed package's versionName, or "" when the package cannot be read
     */
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Called right before the process ends: releases the one instance.
     */
    public void exit() {
        utilities = null;
    }
}
