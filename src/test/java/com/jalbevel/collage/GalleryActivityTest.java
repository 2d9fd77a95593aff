/*
 * Exercises GalleryActivity against files written into the PIPCollage folder of external storage.
 * One test saves two files with different modification times and expects the grid's first cell to
 * be the newer one. Tapping that cell must start ShareActivitySingle with the file's path and name
 * as extras. The other test starts with no files and expects an empty grid with the empty-state
 * view visible. Files are written before the activity is built, because setup is when the grid
 * gets filled.
 */
package com.jalbevel.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Creates the folder if needed and then writes a zero-byte file; only its name, path and
     * timestamp are asserted on. The timestamp is set in epoch milliseconds.
     */
    private static File save(String name, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PIPCollage");
        folder.mkdirs();
        File file = new File(folder, name);
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void tappingTheNewestPictureOpensItInTheShareScreen() throws Exception {
        // 1000000000000 ms is earlier than 1600000000000 ms, so newest-first ordering puts
        // "newer.jpeg" at position 0.
        save("older.jpeg", 1000000000000L);
        File newer = save("newer.jpeg", 1600000000000L);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.saved_grid);
        assertEquals(2, grid.getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Idling runs work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), opened.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), opened.getStringExtra("ImagePath"));
        assertEquals("newer.jpeg", opened.getStringExtra("FileName"));
    }

    @Test
    public void noSavedPicturesShowsNoItems() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.saved_grid);
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saved_empty).getVisibility());
    }
}
