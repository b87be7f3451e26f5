package com.it.database.utils;

import android.view.View;

/**
 * Hands a click on a list row to its callback with the row's position and link.
 */
public class OnClickListener implements View.OnClickListener {

    private int position;
    private String link;
    private OnClickCallback onClickCallback;

    public OnClickListener(int position, String link, OnClickCallback onClickCallback) {
        this.position = position;
        this.link = link;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public void onClick(View view) {
        onClickCallback.onClicked(view, position, link);
    }

    public interface OnClickCallback {
        void onClicked(View view, int pos, String url);
    }
}
