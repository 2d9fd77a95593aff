/*
 * Runs FilterActivity on a 40 by 30 solid red JPEG written to external storage. applyAndSave
 * builds the activity from the intent, clicks an effect cell by index, presses save and drains the
 * looper. Without a module extra the result comes back as an ImageUri extra. With module 1 the
 * picture goes to the save folder and the share screen opens on it. An image path that cannot be
 * read closes the activity with RESULT_CANCELED.
 */
package com.jalbevel.collage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.jalbevel.collage.R;
import com.jalbevel.collage.ShareActivitySingle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {

    private static File redPhoto() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(Environment.getExternalStorageDirectory(), "red.jpeg");
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 keeps JPEG loss small, so the decoded photo stays close to pure red.
        red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    private static FilterActivity applyAndSave(Intent intent, int effect) {
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        GridView effects = (GridView) activity.findViewById(R.id.filter_effects);
        // getChildAt only finds the cell if the grid laid its children out during setup; the
        // effect index is passed as both position and id.
        effects.performItemClick(effects.getChildAt(effect), effect, effect);
        activity.findViewById(R.id.filter_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void greyEffectSavedTurnsTheRedPhotoGrey() throws Exception {
        Intent intent = new Intent().putExtra("image", redPhoto().getAbsolutePath());
        FilterActivity activity = applyAndSave(intent, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String uri = shadowOf(activity).getResultIntent().getStringExtra("ImageUri");
        FileInputStream in = new FileInputStream(Uri.parse(uri).getPath());
        // (20, 15) is the centre of the 40 by 30 photo.
        int pixel = BitmapFactory.decodeStream(in).getPixel(20, 15);
        in.close();
        // Grey means all three channels within 8 of each other. The red bound of 100 rules out the
        // unchanged red, whose red channel is 255, as well as near-white.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.green(pixel)) < 8
                && Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8 && Color.red(pixel) < 100);
    }

    @Test
    public void savedFromTheHomeTabLandsInSavedPicturesAndOpensShare() throws Exception {
        // the save folder HomeActivity made may have gone since
        File folder = new File(Environment.getExternalStorageDirectory(), "PIPCollage");
        // No setup in this class makes the folder, so it must be the save itself that creates it.
        assertFalse(folder.exists());
        Intent intent = new Intent().putExtra("image", redPhoto().getAbsolutePath()).putExtra("module", 1);
        // Effect 3 is used here; only where the file lands and what opens next are checked.
        FilterActivity activity = applyAndSave(intent, 3);

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), opened.getStringExtra("ImagePath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreadablePhotoClosesWithoutAResult() {
        Intent intent = new Intent().putExtra("image", "/nowhere/missing.jpeg");
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        // The activity is already finishing when setup returns, before anything is clicked.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
