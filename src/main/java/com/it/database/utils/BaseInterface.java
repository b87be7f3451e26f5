package com.it.database.utils;

/**
 * Marks the app's base activity and fragment.
 */
public interface BaseInterface {
}
