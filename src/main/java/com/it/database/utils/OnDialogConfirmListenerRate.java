package com.it.database.utils;

/**
 * The three answers of a DialogYesNoRate.
 */
public interface OnDialogConfirmListenerRate {
    void onYes();

    void onNo();

    void onRate();
}
