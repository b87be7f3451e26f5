/*
 * Base activity whose only state is one dialog slot, dialogOK; the method of the same name
 * dismisses that dialog if it is showing, and creation and click handling add nothing of their
 * own.
 */
package com.it.database;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.it.database.utils.BaseInterface;

/**
 * BaseActivity that contains reusable methods for application.
 */
public class BaseActivity extends FragmentActivity implements BaseInterface, View.OnClickListener {

    Dialog dialogOK = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Only closes a dialogOK that is currently showing; context and message are not read, and a
     * null or hidden dialog is left alone.
     */
    public void dialogOK(Context context, String message){
        if (dialogOK != null && dialogOK.isShowing()){
            dialogOK.dismiss();
        }

    }

}
