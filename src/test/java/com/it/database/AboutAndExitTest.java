/*
 * Drives MainActivity under Robolectric through AppDriver to the About screen and along the
 * back-button paths. It checks the fragment in the container, the intents the app starts and the
 * dialogs it shows. Each click is followed by an idle main looper, and intents that would leave
 * the app are read back from the activity's shadow instead of running. The exit path swaps in a
 * SecurityManager so that an exit call throws, then restores the previous manager.
 */
package com.it.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.it.database.utils.DialogYesNoRate;
import com.it.database.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** Jobs 10 and 11: the About screen from the menu, and the back button's exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndExitTest {

    /**
     * The share text, the About rate button and the exit dialog's rate button all point to this
     * store page.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.it.database";

    /**
     * The app must reach the category list first; the menu item then opens Settings in the
     * container.
     */
    private static Settings openAbout(MainActivity activity) {
        AppDriver.openCategories(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_setting);
        return AppDriver.waitFor(activity, Settings.class);
    }

    /**
     * Returns the intent the click started, or null if it started none, so a missing start fails
     * on the getters that follow.
     */
    private static Intent clickForIntent(MainActivity activity, View view) {
        AppDriver.click(view);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionSharesOpensStoreLinksAndGoesBack() {
        MainActivity activity = AppDriver.start();
        Settings settings = openAbout(activity);
        View view = settings.getView();
        assertEquals("Version 1.0", ((TextView) view.findViewById(R.id.tv_app_version)).getText().toString());
        // The banner is visible while the network is up; the offline test checks the opposite.
        assertEquals(View.VISIBLE, view.findViewById(R.id.s_adView).getVisibility());

        Intent chooser = clickForIntent(activity, view.findViewById(R.id.ll_share));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));

        assertEquals(STORE_PAGE, clickForIntent(activity, view.findViewById(R.id.ll_rate_us)).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                clickForIntent(activity, view.findViewById(R.id.ll_more_apps)).getDataString());

        Toolbar toolbar = view.findViewById(R.id.toolbar_content);
        // The toolbar's child at index 1 is clicked as its navigation button. Going back leaves
        // one back-stack entry under the category list.
        AppDriver.click(toolbar.getChildAt(1));
        AppDriver.waitFor(activity, CategoryFragment.class);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aboutOfflineHasNoBanner() {
        MainActivity activity = AppDriver.start();
        // Goes offline after start but before the category list appears, so Settings opens without
        // a network.
        AppDriver.goOffline();
        AppDriver.waitFor(activity, CategoryFragment.class);
        shadowOf(activity).clickMenuItem(R.id.menu_setting);
        Settings settings = AppDriver.waitFor(activity, Settings.class);
        assertEquals(View.GONE, settings.getView().findViewById(R.id.s_adView).getVisibility());
    }

    @Test
    public void backPopsAboveDepthOneAndAsksBeforeExitAtDepthOne() {
        MainActivity activity = AppDriver.start();
        openAbout(activity);
        activity.onBackPressed();
        AppDriver.waitFor(activity, CategoryFragment.class);

        activity.onBackPressed();
        // Back at depth one shows the exit dialog instead of leaving.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogYesNoRate);
        AppDriver.click(dialog.findViewById(R.id.btn_no));
        // No closes the dialog and leaves the category list in place.
        assertFalse(dialog.isShowing());
        assertTrue(AppDriver.current(activity) instanceof CategoryFragment);

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(STORE_PAGE, clickForIntent(activity, dialog.findViewById(R.id.btn_rate)).getDataString());

        // Kept to show that exit releases the Utilities instance.
        Utilities before = Utilities.getInstance(activity);
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission, so the test can restore the previous manager
        // afterwards. It turns an exit call into a SecurityException that surfaces from
        // performClick.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            View exit = dialog.findViewById(R.id.btn_yes);
            assertThrows(SecurityException.class, exit::performClick);
        } finally {
            // Restored even if the assertion fails, so later tests in the same JVM can exit
            // normally.
            System.setSecurityManager(previous);
        }
        // A different instance shows that exit() ran before the process would have ended.
        assertNotSame(before, Utilities.getInstance(activity));
    }

    @Test
    public void backAtDepthZeroFinishes() {
        MainActivity activity = AppDriver.start();
        AppDriver.waitFor(activity, HomeSuggestion.class);
        // With only the home screen shown, back finishes the activity without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
