/*
 * Reuses DialogYesNo's layout and its yes/no handling by passing it an adapter listener that
 * forwards onYes and onNo to the three-answer listener. It then shows and wires the extra rate
 * button.
 */
package com.it.database.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.it.database.R;

/**
 * A DialogYesNo with a third button, rate, which is left to the listener as no is.
 */
public class DialogYesNoRate extends DialogYesNo {

    public DialogYesNoRate(Context context, String yesText, String noText, String rateText, String title,
                           String message, final OnDialogConfirmListenerRate onDialogConfirmListenerRate) {
        // The rate listener is final so the anonymous adapter can capture it.
        super(context, yesText, noText, title, message, new OnDialogConfirmListener() {
            @Override
            public void onYes() {
                onDialogConfirmListenerRate.onYes();
            }

            @Override
            public void onNo() {
                onDialogConfirmListenerRate.onNo();
            }
        });
        // The superclass constructor has already set the content view, so the rate button can be
        // found here. It is made visible only in this class, so a plain DialogYesNo keeps the
        // layout's own visibility for it.
        Button btnRate = findViewById(R.id.btn_rate);
        btnRate.setText(rateText);
        btnRate.setVisibility(View.VISIBLE);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogConfirmListenerRate.onRate();
            }
        });
    }
}
