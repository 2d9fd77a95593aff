/*
 * Ends Picasso's process-wide instance when Robolectric terminates each test's application, by
 * clearing a static field through reflection and then shutting the old instance down.
 */
package com.jalbevel.collage;

import android.app.Application;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The application the tests run in (robolectric.properties; the app declares none of its own).
 * Picasso keeps one loader per process, made for the first Application that asks and holding its
 * memory cache and threads, while Robolectric makes a new Application for each test in the same
 * process. So when Robolectric ends a test's application, this ends its loader too: each test
 * starts with a loader of its own and no picture cached by an earlier test.
 */
public class TestApplication extends Application {

    @Override
    public void onTerminate() {
        // The framework's own termination runs first, before the loader is torn down.
        super.onTerminate();
        try {
            // Reads the private static field by name; if it is absent, NoSuchFieldException
            // surfaces as an AssertionError so the teardown never fails silently.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Picasso picasso = (Picasso) singleton.get(null);
            // The field is null when no test in this application used Picasso, so there is nothing
            // to shut down.
            if (picasso != null) {
                singleton.set(null, null);   // shutdown() refuses the singleton
                picasso.shutdown();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
