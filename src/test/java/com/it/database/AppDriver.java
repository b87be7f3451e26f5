package com.it.database;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Starts the app the way a user does, from MainActivity, and waits for its screens. The network
 * has no outside hosts here: the suggestion sheet's address is answered with sheetReply.
 */
final class AppDriver {

    static String sheetReply = "cb({\"table\":{\"rows\":[]}});";
    /** Set, the reply ends in an IOException. */
    static boolean cutReply;
    static ActivityController<MainActivity> controller;
    private static boolean handlerInstalled;

    private AppDriver() {
    }

    static MainActivity start() {
        if (!handlerInstalled) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new SheetHandler() : null);
            handlerInstalled = true;
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    static void goOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    static void waitUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("waited in vain for " + what);
    }

    /** Runs the main looper until the container holds a fragment of the given class. */
    static <T extends Fragment> T waitFor(MainActivity activity, Class<T> type) {
        waitUntil(() -> type.isInstance(current(activity)), type.getSimpleName() + " in the container");
        return type.cast(current(activity));
    }

    /** From MainActivity through the splash and the home screen's Continue to the category list. */
    static CategoryFragment openCategories(MainActivity activity) {
        HomeSuggestion home = waitFor(activity, HomeSuggestion.class);
        idle();
        click(home.getView().findViewById(R.id.rl_data));
        return waitFor(activity, CategoryFragment.class);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class SheetHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!"spreadsheets.google.com".equals(url.getHost())) {
                throw new IOException("no outside network in tests: " + url);
            }
            return new HttpURLConnection(url) {
                @Override
                public void connect() {
                }

                @Override
                public int getResponseCode() {
                    return HTTP_OK;
                }

                @Override
                public InputStream getInputStream() {
                    InputStream reply = new ByteArrayInputStream(sheetReply.getBytes(StandardCharsets.UTF_8));
                    // an unconnected pipe throws an IOException when read
                    return !cutReply ? reply : new SequenceInputStream(reply, new PipedInputStream());
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }
}
