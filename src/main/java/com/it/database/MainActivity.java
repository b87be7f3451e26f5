/*
 * Hosts the app's fragments in one container and owns back navigation. onCreate prepares both
 * bundled databases and shows the splash screen, and from then on fragments swap themselves into
 * the container. A back press goes first to a listener a fragment may register. Without one, the
 * fragment back stack decides whether to pop, ask to exit, or let the activity finish.
 */
package com.it.database;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.it.database.dao.DataBaseHelper;
import com.it.database.dao.DataBaseHelper2;
import com.it.database.utils.DialogYesNoRate;
import com.it.database.utils.OnBackPressedListener;
import com.it.database.utils.OnDialogConfirmListenerRate;
import com.it.database.utils.Utilities;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    Context context;
    DialogYesNoRate dialogYesNo;
    Utilities utilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=getApplicationContext();
        utilities=Utilities.getInstance(context);
        // Database setup failures are printed and not rethrown, so the splash screen is shown
        // either way.
        try {
            DataBaseHelper dbhelper = new DataBaseHelper(getApplicationContext());
            dbhelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            DataBaseHelper2 dbhelper = new DataBaseHelper2(getApplicationContext());
            dbhelper.createDataBase();

        } catch (IOException e) {
            e.printStackTrace();
        }

        replaceFragment(R.id.container, new SpalshScreen(), "SpalshScreen");

    }

    /**
     * Replaces whatever is in resId without a back stack entry, allowing state loss so the commit
     * does not throw after state is saved.
     */
    public void replaceFragment(int resId,Fragment fragment,String tag)
    {
        getSupportFragmentManager().beginTransaction().replace(resId, fragment,tag).commitAllowingStateLoss();
    }

    private OnBackPressedListener onBackPressedListener;

    /**
     * Only one listener is held. A new one replaces the old, and null restores the default
     * handling in onBackPressNew.
     */
    public void setOnBackPressedListener(OnBackPressedListener lis) {
        onBackPressedListener = lis;
    }



    @Override
    public void onBackPressed() {

        onBackPressNew();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    private void onBackPressNew() {
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);

            String fragTag = currentFragment.getTag();

            fragmentManager.getBackStackEntryCount();
            // With more than one entry, the top entry is popped. With exactly one, for example the
            // category screen pushed from the suggestions, the exit dialog appears instead. With
            // none, the activity's default back handling runs.
            if (fragmentManager.getBackStackEntryCount() > 0) {

                if ((fragmentManager.getBackStackEntryCount()) == 1) {

                    Log.i(this.getClass().getName(), "onBackPressed: " + fragTag);
                    dialogYesNo = new DialogYesNoRate(MainActivity.this, getString(R.string.exit), getString(R.string.cancel), getString(R.string.rate_us), getString(R.string.confirm), getString(R.string.exit_app), new OnDialogConfirmListenerRate() {


                        @Override
                        public void onYes() {
                            // Exit calls Utilities' exit, then ends the whole process rather than
                            // just finishing the activity.
                            Utilities.getInstance(context).exit();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);

                        }

                        @Override
                        public void onNo() {
                            dialogYesNo.dismiss();
                        }

                        @Override
                        public void onRate() {
                            Intent viewIntent = new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.it.database"));
                            startActivity(viewIntent);

                        }
                    });
                    dialogYesNo.show();
                } else {
                    fragmentManager.popBackStack();
                }
            } else {
                super.onBackPressed();
            }
        }
    }
}
