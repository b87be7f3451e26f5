/*
 * Builds a dialog without a title from dialog_yes_no, using texts the caller sets, and routes both
 * buttons through one onClick by view id.
 */
package com.it.database.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.it.database.R;

/**
 * Asks a yes or no question. Yes closes the dialog before the listener runs; no is left to the
 * listener.
 */
public class DialogYesNo extends Dialog implements View.OnClickListener {

    private OnDialogConfirmListener onDialogConfirmListener;

    public DialogYesNo(Context context, String yesText, String noText, String title, String message,
                       OnDialogConfirmListener onDialogConfirmListener) {
        super(context);
        this.onDialogConfirmListener = onDialogConfirmListener;
        // Window features must be requested before content is set, so this line has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Once the layout is set its views exist, so findViewById works below and in subclass
        // constructors.
        setContentView(R.layout.dialog_yes_no);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        Button btnYes = findViewById(R.id.btn_yes);
        btnYes.setText(yesText);
        btnYes.setOnClickListener(this);
        Button btnNo = findViewById(R.id.btn_no);
        btnNo.setText(noText);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two button ids are handled; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.btn_yes:
                dismiss();
                onDialogConfirmListener.onYes();
                break;
            case R.id.btn_no:
                onDialogConfirmListener.onNo();
                break;
        }
    }
}
