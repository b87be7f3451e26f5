/*
 * Starts MainActivity and checks the splash stage: both database files exist in the app's database
 * folder, and the window is full screen. It then checks that the home screen comes no sooner than
 * three seconds after the start. A fresh DataBaseHelper2 then opens the database and lists All
 * Questions as its first title.
 */
package com.it.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.it.database.dao.DataBaseHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the start, from MainActivity through the splash to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startDecryptsBothDatabasesShowsSplashThenHome() throws Exception {
        // Taken before the start so that the three-second bound covers the whole splash.
        long started = System.currentTimeMillis();
        MainActivity activity = AppDriver.start();

        assertTrue(AppDriver.current(activity) instanceof SpalshScreen);
        assertTrue(activity.getDatabasePath("gkdb.db").isFile());
        assertTrue(activity.getDatabasePath("database_db.db").isFile());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        AppDriver.waitFor(activity, HomeSuggestion.class);
        assertTrue(System.currentTimeMillis() - started >= 3000);

        DataBaseHelper2 helper = new DataBaseHelper2(activity);
        // The database must be opened before getAllTitles can read it.
        helper.openDataBase();
        assertEquals("All Questions", helper.getAllTitles().get(0).getTitle());
    }
}
