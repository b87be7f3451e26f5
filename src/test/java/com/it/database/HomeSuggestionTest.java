/*
 * Robolectric tests start MainActivity through AppDriver, wait for the HomeSuggestion fragment and
 * check its suggestion list, its banner and the intents its links start. Online tests put the
 * sheet reply into the static AppDriver.sheetReply (and AppDriver.cutReply) before starting.
 * Offline tests call AppDriver.goOffline after starting and rely on the list cached in the
 * "AppSession" preferences under "add", or on its absence. These AppDriver fields are static and
 * shared between tests, so a test that sets cutReply sets it back. Tests that wait for a download
 * to end queue a task behind AsyncTask's serial executor.
 */
package com.it.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Semaphore;

/** Jobs 2 to 5: the home screen's suggested apps, online and offline, and its links. */
@RunWith(RobolectricTestRunner.class)
public class HomeSuggestionTest {

    /**
     * Builds one row of the sheet reply with six cells. The first three hold fixed values, the
     * fourth the shown name, the fifth the package, and the sixth an icon address made from the
     * package with a .png ending.
     */
    private static String row(String name, String pkg) {
        return "{\"c\":[{\"v\":1},{\"v\":true},{\"v\":2},{\"v\":\"" + name + "\"},{\"v\":\"" + pkg
                + "\"},{\"v\":\"https://example.org/" + pkg + ".png\"}]}";
    }

    /**
     * Measures the list and lays it out at 480 by 2000 pixels so that RecyclerView creates view
     * holders for its rows; without a layout, findViewHolderForAdapterPosition returns null and
     * name() fails.
     */
    private static RecyclerView list(HomeSuggestion home) {
        RecyclerView recyclerView = home.getView().findViewById(R.id.rv_suggestion);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView;
    }

    /**
     * Reads the shown name from the item view of the row at this position, taken as a TextView;
     * call list() first so that the holder exists.
     */
    private static String name(RecyclerView recyclerView, int position) {
        return ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void onlineSheetBecomesRowsWithoutOwnPackageAndBannerShows() {
        // a row without its cells ends the reading; the rows before it stay
        AppDriver.sheetReply = "/*O_o*/\ngoogle.visualization.Query.setResponse({\"version\":\"0.6\",\"table\":{\"rows\":["
                + row("Maths Quiz", "org.example.maths") + "," + row("This App", "com.it.database") + ","
                + row("Word Game", "org.example.words") + ",{\"c\":[]}," + row("Late App", "org.example.late") + "]}});";
        MainActivity activity = AppDriver.start();
        HomeSuggestion home = AppDriver.waitFor(activity, HomeSuggestion.class);
        RecyclerView rows = home.getView().findViewById(R.id.rv_suggestion);
        // The rows arrive asynchronously, so this polls until an adapter is set and holds at least
        // two rows before the layout.
        AppDriver.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2, "two rows");
        RecyclerView recyclerView = list(home);
        // Exactly two of the five rows: the row for this app's own package is dropped, and reading
        // stops at the empty row, which leaves out Late App.
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        assertEquals("Maths Quiz", name(recyclerView, 0));
        assertEquals("Word Game", name(recyclerView, 1));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.adView).getVisibility());
    }

    /**
     * A reply holding only the Maths Quiz row, wrapped in a cb(...) call and followed by a
     * newline.
     */
    private static final String ONE_ROW = "cb({\"table\":{\"rows\":[" + row("Maths Quiz", "org.example.maths") + "]}});\n";

    /** Waits for the download's result. */
    private static void awaitDownload() {
        Semaphore done = new Semaphore(0);
        // The serial executor runs one task at a time in queue order, so this release runs only
        // after any task queued before it, such as the download. waitUntil polls tryAcquire for
        // that, and idle then lets the results posted to the main thread run.
        AsyncTask.SERIAL_EXECUTOR.execute(done::release);
        AppDriver.waitUntil(done::tryAcquire, "the download's end");
        AppDriver.idle();
    }

    @Test
    public void cutReplyShowsNoRows() {
        AppDriver.sheetReply = ONE_ROW;
        // Makes the reply come back cut short.
        AppDriver.cutReply = true;
        HomeSuggestion home = AppDriver.waitFor(AppDriver.start(), HomeSuggestion.class);
        awaitDownload();
        // Reset here because the field is static and would otherwise cut the reply in every later
        // test.
        AppDriver.cutReply = false;
        // A reply that cannot be read leaves the list with no adapter at all rather than an empty
        // one.
        assertNull(((RecyclerView) home.getView().findViewById(R.id.rv_suggestion)).getAdapter());
    }

    @Test
    public void leavingCancelsTheDownloadAndItsDialog() {
        AppDriver.sheetReply = ONE_ROW;
        // the download waits behind this until the activity is gone
        Semaphore gate = new Semaphore(0);
        AsyncTask.SERIAL_EXECUTOR.execute(gate::acquireUninterruptibly);
        AppDriver.waitFor(AppDriver.start(), HomeSuggestion.class);
        // Ends the activity while the download is still held behind the gate.
        AppDriver.controller.pause().stop().destroy();
        gate.release();
        // Once the activity is gone, the progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Drains the executor so that the released download ends before the test does.
        awaitDownload();
    }

    @Test
    public void offlineShowsCachedListAndRowsOpenAppOrStore() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cached list is in place before the activity starts.
        // Of its three entries, the one for this app's own package is not shown, which leaves two
        // rows.
        context.getSharedPreferences("AppSession", Context.MODE_PRIVATE).edit().putString("add",
                "[{\"id\":1,\"app_id\":\"com.it.database\",\"name\":\"This App\",\"icon\":\"i\"},"
                        + "{\"id\":2,\"app_id\":\"org.example.maths\",\"name\":\"Maths Quiz\",\"icon\":\"i\"},"
                        + "{\"id\":3,\"app_id\":\"org.example.words\",\"name\":\"Word Game\",\"icon\":\"i\"}]").commit();
        // org.example.words is installed with a launcher activity
        ComponentName launcher = new ComponentName("org.example.words", "org.example.words.Main");
        // Registers an activity with a MAIN/LAUNCHER filter so that the package manager can find a
        // launch intent for org.example.words.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        MainActivity activity = AppDriver.start();
        AppDriver.goOffline();
        HomeSuggestion home = AppDriver.waitFor(activity, HomeSuggestion.class);
        RecyclerView recyclerView = list(home);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        assertEquals("Maths Quiz", name(recyclerView, 0));

        // Maths Quiz has no launcher registered, so tapping it opens its store details page for
        // its package through an ACTION_VIEW intent.
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.example.maths", store.getDataString());

        // Word Game is installed, so tapping it starts its launcher activity instead of the store
        // page.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.words", launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void offlineWithNothingCachedOpensCategoryListOnBackStack() {
        MainActivity activity = AppDriver.start();
        AppDriver.goOffline();
        AppDriver.waitFor(activity, CategoryFragment.class);
        // With nothing cached, the category list replaces the home screen, and the one back stack
        // entry shows that the change was added to the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void seeMoreOpensDeveloperPageAndContinueOpensCategoryList() {
        MainActivity activity = AppDriver.start();
        HomeSuggestion home = AppDriver.waitFor(activity, HomeSuggestion.class);
        // The "more apps" link starts an ACTION_VIEW intent whose data is the more_app string.
        AppDriver.click(home.getView().findViewById(R.id.tv_more_app));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.more_app), intent.getDataString());

        AppDriver.openCategories(activity);
        // Continuing to the category list also adds exactly one back stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
