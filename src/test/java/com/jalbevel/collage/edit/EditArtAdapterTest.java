/*
 * Checks that every EditArtAdapter cell shows its thumbnail with the corners cut away. Each cell's
 * image must keep the source's centre colour, yet be transparent at its top-left pixel where the
 * source is opaque. Consecutive sources are first checked to differ at the centre, so a cell
 * showing a neighbouring thumbnail cannot pass the centre check.
 */
package com.jalbevel.collage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalbevel.collage.Photos;
import com.jalbevel.collage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditArtAdapterTest {

    @Test
    public void eachCellShowsItsThumbnailCutRound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Integer[] thumbs = {R.drawable.thumb_collage_1_1, R.drawable.thumb_collage_1_2,
                R.drawable.thumb_collage_1_3};
        EditArtAdapter adapter = new EditArtAdapter(activity, thumbs);
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(thumbs.length, adapter.getCount());
        for (int i = 0; i < thumbs.length; i++) {
            Bitmap source = BitmapFactory.decodeResource(activity.getResources(), thumbs[i]);
            if (i > 0) {
                Bitmap previous = BitmapFactory.decodeResource(activity.getResources(), thumbs[i - 1]);
                assertNotEquals(centre(previous), centre(source));
            }
            ImageView image = (ImageView) adapter.getView(i, null, parent).findViewById(R.id.img_theme);
            Bitmap shown = ((BitmapDrawable) Photos.shown(image)).getBitmap();
            assertEquals("cell " + i, centre(source), centre(shown));
            // Because the source corner is opaque, the transparent corner of the shown bitmap can
            // only come from the adapter.
            assertEquals("cell " + i + " corner", 0xFF, Color.alpha(source.getPixel(0, 0)));
            assertEquals("cell " + i + " corner", 0, Color.alpha(shown.getPixel(0, 0)));
        }
    }

    /**
     * The pixel at half width and half height, e.g. (50, 40) for a 100 by 80 bitmap.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
