/*
 * Splash screen that switches to full screen, prepares both databases on a worker thread, waits
 * three seconds and then replaces itself with the suggestion list.
 */
package com.it.database;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.it.database.dao.DataBaseHelper;
import com.it.database.dao.DataBaseHelper2;
import com.it.database.utils.AppSession;

public class SpalshScreen extends BaseFragment {

    Context context;
    private View rootView;
    private AppSession appSession;
    MainActivity mainActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.splash_screen, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context=getActivity();
        appSession=new AppSession(context);

        // Requires a MainActivity host. The fullscreen flag is set on its window, and nothing here
        // clears it for later screens.
        mainActivity = ((MainActivity) getActivity());
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The work runs off the main thread so database setup and the three-second wait don't
        // block the UI.
        new Thread() {
            @Override
            public void run() {
                try {
                    DataBaseHelper dbhelper = new DataBaseHelper(getActivity());
                    dbhelper.createDataBase();
                    DataBaseHelper2 dbhelper2 = new DataBaseHelper2(getActivity());
                    dbhelper2.createDataBase();
                    dbhelper2.openDataBase();
                    sleep(3000);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the suggestion screen replaces the splash even when
                    // database setup throws. The call is made from the worker thread.
                    replaceFragmentWithoutBack(R.id.container, new HomeSuggestion(), "HomeSuggestion");

                }

            }
        }.start();
    }
}
