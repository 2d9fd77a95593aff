/*
 * Runs one full collage job for each size from one to six photos. job opens the n-photo frame with
 * layout index n, so every size uses a different layout. It first measures where each slot's
 * centre falls in the picture that will be saved, then saves through the menu and reads the one
 * saved JPEG. Each centre pixel must be near the colour of the photo picked into that slot, and
 * the frame must finish.
 */
package com.jalbevel.collage.collage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jalbevel.collage.Photos;
import com.jalbevel.collage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** For each size: pick the photos, open a layout, save; the saved JPEG shows each photo in its slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobTest {

    private static void job(int n) {
        Activity frame = Collages.open(n, n);
        int[][] centres = new int[n][];
        for (int i = 0; i < n; i++) {
            // The centres are measured on the live layout before saving, in the saved picture's
            // coordinates; the order of slots follows the order the photos were picked.
            centres[i] = Collages.centre(frame, frame.findViewById(Collages.SLOTS[n - 1][i]));
        }
        // HomeActivity made the save folder at start; saving makes it again if it has gone since
        assertTrue(Collages.saveFolder().delete());
        shadowOf(frame).clickMenuItem(R.id.save);
        Collages.idle();
        Bitmap saved = Collages.saved();
        for (int i = 0; i < n; i++) {
            int pixel = saved.getPixel(centres[i][0], centres[i][1]);
            // The failure message names the slot, counted from 1, and the pixel actually found, in
            // hex.
            assertTrue("slot " + (i + 1) + ": " + Integer.toHexString(pixel), Photos.near(pixel, Photos.COLORS[i]));
        }
        assertTrue(frame.isFinishing());
    }

    @Test
    public void one() {
        job(1);
    }

    @Test
    public void two() {
        job(2);
    }

    @Test
    public void three() {
        job(3);
    }

    @Test
    public void four() {
        job(4);
    }

    @Test
    public void five() {
        job(5);
    }

    @Test
    public void six() {
        job(6);
    }
}
