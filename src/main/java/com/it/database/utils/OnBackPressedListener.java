package com.it.database.utils;

/**
 * Takes over MainActivity's back button once set with setOnBackPressedListener.
 */
public interface OnBackPressedListener {
    void onBackPressed();
}
