/*
 * Static helpers shared by the screen tests, all working through two shared pieces of state: the
 * main looper and the application's queue of started intents. The order of calls matters. place
 * must run before the screen opens the picker, and pick must run right after the tap that started
 * the picker, because it consumes that intent. settle and shown then poll on the wall clock,
 * idling the looper between rounds, since decoding happens on real background threads.
 */
package com.jalbevel.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import cn.finalteam.galleryfinal.PhotoPickerActivity;

/**
 * Test photos and the picker screen, as a user meets them. Needs NATIVE graphics (real JPEGs).
 * place(n) puts photo_1.jpg..photo_n.jpg (160x120, solid COLORS[0..n-1]) into the Pictures folder;
 * pick(positions) taps photos on the picker screen the app has just started (positions in the
 * name-sorted list, in tap order) and idles the main looper so the app's callback has run;
 * settle(screen) waits until the photos a screen shows are loaded; press(dialog, id, text) taps a
 * frame's alert-dialog button.
 */
public final class Photos {

    /** Colours of photo_1, photo_2, ... (JPEG keeps them only nearly: compare with near()). */
    public static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA,
            0xFF00ACC1, 0xFFFB8C00, 0xFF6D4C41};

    private Photos() {
    }

    /**
     * Calls with the same n overwrite the same files. Any n above COLORS.length (8) throws
     * ArrayIndexOutOfBoundsException. n = 0 still ensures the folder exists and returns an empty
     * array.
     */
    public static File[] place(int n) {
        // Robolectric's native graphics set up their JNI constants (the java.nio buffer classes and
        // more) on first use, not thread-safely: two threads doing it at once abort the JVM ("Class
        // not found: java/nio/...Buffer"). The photo views decode on several background threads at
        // once, so the test thread does it first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Accepts a folder that already exists or one made now; fails if neither holds.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            files[i] = new File(dir, "photo_" + (i + 1) + ".jpg");
            try (OutputStream out = new FileOutputStream(files[i])) {
                // compress returns false on failure, and the assertion turns that into a test
                // failure.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out));
            } catch (IOException e) {
                // The IOException is rethrown as an AssertionError so callers need no throws
                // clause.
                throw new AssertionError(e);
            }
        }
        return files;
    }

    public static void pick(int... positions) {
        // Consumes the next started intent, so nothing else may read the queue between the app's
        // tap and this call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the app started no screen", intent);
        assertEquals(PhotoPickerActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is built from the app's own intent so it receives whatever extras the app
        // passed.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // The picker's grid is expected as the first child of the content root; the cast fails
        // otherwise.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int position : positions) {
            // Positions may repeat, and each is a separate tap; cells come from the adapter so
            // unlaid positions can still be tapped.
            View cell = grid.getAdapter().getView(position, null, grid);
            grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
        }
        // Taps are not idled one by one, so all their posted work runs here together.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a screen that shows photos until they show: its progress overlay (processLout) gone and
     * every shown photo view (SubsamplingScaleImageView) that has a picture done loading it, but
     * for the views named broken (their picture cannot load); fails after 20 s. Each round draws
     * the window, as the phone's display does every frame: a photo view decodes its picture only
     * once it is drawn, and Robolectric draws no window by itself.
     */
    public static void settle(Activity screen, View... broken) {
        // The screen must contain processLout, because its visibility is read every round.
        View progress = screen.findViewById(R.id.processLout);
        View window = screen.getWindow().getDecorView();
        // The deadline is on the wall clock because decoding runs on real threads, not on the
        // paused looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Before its first layout the decor is 0x0, and createBitmap rejects that size, so
            // drawing waits until it has one.
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                        Bitmap.Config.ARGB_8888)));
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (progress.getVisibility() == View.GONE && loaded(window, Arrays.asList(broken))) {
                return;
            }
            // The deadline is checked after the ready test, so a screen that finishes in its last
            // round still passes.
            assertTrue("still loading", System.currentTimeMillis() < end);
            try {
                // The short sleep hands time to the decoding threads between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Walks the view tree depth-first and returns false at the first visible, non-broken photo
     * view that has an image not yet loaded. A photo view with no image counts as loaded, so empty
     * cells do not block. Hidden views and broken views fall through to true.
     */
    private static boolean loaded(View view, List<View> broken) {
        if (view instanceof SubsamplingScaleImageView && view.isShown() && !broken.contains(view)) {
            SubsamplingScaleImageView photo = (SubsamplingScaleImageView) view;
            return !photo.hasImage() || photo.isImageLoaded();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!loaded(group.getChildAt(i), broken)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Waits until the image loader (Picasso: it decodes on its own threads and hands the pictures
     * to the main looper in batches) has put a picture into view, lets its fade-in end and
     * returns the picture.
     */
    public static Drawable shown(ImageView view) {
        // Same 20 s wall-clock cap as settle.
        long end = System.currentTimeMillis() + 20000;
        while (view.getDrawable() == null) {
            assertTrue("no picture shown", System.currentTimeMillis() < end);
            // idleFor advances the looper clock by 10 ms, so delayed batch deliveries come due;
            // idle() alone would run only work already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // 200 ms of looper time lets the fade-in finish before the drawable is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return view.getDrawable();
    }

    /** Taps the alert dialog's button id (the library's confirm_button or cancel_button), showing text. */
    public static void press(Dialog dialog, int id, String text) {
        // Visibility and text are checked before clicking, so a button with the expected id but
        // the wrong label fails instead of being pressed.
        TextView button = dialog.findViewById(id);
        assertNotNull("no button " + text, button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(text, button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each channel of actual within a JPEG's rounding (and a little more) of expected. */
    public static boolean near(int actual, int expected) {
        // Tolerance is 24 per channel; for example, COLORS[0] has red 0xE5 = 229, so any red from
        // 205 to 253 matches.
        return Math.abs(Color.alpha(actual) - Color.alpha(expected)) <= 24
                && Math.abs(Color.red(actual) - Color.red(expected)) <= 24
                && Math.abs(Color.green(actual) - Color.green(expected)) <= 24
                && Math.abs(Color.blue(actual) - Color.blue(expected)) <= 24;
    }
}
