package com.it.database.utils;

/**
 * The two answers of a DialogYesNo.
 */
public interface OnDialogConfirmListener {
    void onYes();

    void onNo();
}
