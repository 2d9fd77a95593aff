/*
 * Checks that DrawableListAdapter shows, in each row, the drawable given at that row's index. Each
 * resource is decoded with BitmapFactory and its centre pixel is compared with the bitmap the
 * row's ImageView ends up showing. Photos.shown waits for that picture, because it is loaded
 * asynchronously. NATIVE graphics mode makes decoded bitmaps carry real pixels.
 */
package com.jalbevel.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableListAdapterTest {

    @Test
    public void eachRowShowsTheIconOfItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Integer[] icons = {R.drawable.thumb_pip_1, R.drawable.thumb_pip_2, R.drawable.thumb_pip_3};
        DrawableListAdapter adapter = new DrawableListAdapter(activity, icons);
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(icons.length, adapter.getCount());
        for (int i = 0; i < icons.length; i++) {
            // Neighbouring icons must differ at their centres, or a row showing the previous icon
            // would still pass the per-row check.
            if (i > 0) {
                assertNotEquals(centre(decode(activity, icons[i - 1])), centre(decode(activity, icons[i])));
            }
            // A null convertView makes the adapter build a fresh row for every position, so no
            // recycled view can carry over an earlier icon.
            ImageView icon = (ImageView) adapter.getView(i, null, parent).findViewById(R.id.text_item);
            Bitmap shown = ((BitmapDrawable) Photos.shown(icon)).getBitmap();
            assertEquals("row " + i, centre(decode(activity, icons[i])), centre(shown));
        }
    }

    static Bitmap decode(Activity activity, int resId) {
        return BitmapFactory.decodeResource(activity.getResources(), resId);
    }

    /**
     * Samples the single pixel at integer-halved coordinates; for a 160x120 bitmap that is (80,
     * 60).
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
