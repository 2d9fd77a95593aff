/*
 * Builds each strip adapter over items backed by drawable resources and checks every cell it
 * makes, one per position, against the picture it came from. setUp gives all three tests a plain
 * host activity for the context and a bare FrameLayout to pass as the parent. assertShows decodes
 * the expected resource again and compares bitmaps with sameAs, which needs equal size, config and
 * pixels. A cell therefore passes only if its image view holds a BitmapDrawable of exactly that
 * picture. The category cells must also carry their position as text.
 */
package com.jalbevel.collage.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevel.collage.LabeledIconAdapter;
import com.jalbevel.collage.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each strip cell shows the picture of the item at its position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdapterCellsTest {
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent is only handed to getView and is never attached to the window, so cells are
        // inflated but never laid out or drawn.
        parent = new FrameLayout(activity);
    }

    /**
     * The cast fails with a ClassCastException if the cell shows any drawable other than a
     * BitmapDrawable, so a tinted or wrapped image fails the test as well as a wrong one.
     */
    private void assertShows(int resId, View cell, int imageId) {
        ImageView image = (ImageView) cell.findViewById(imageId);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), resId)));
    }

    @Test
    public void categoryCellsShowTheirIconAndHoldTheirPosition() {
        ArrayList<CollageItem> items = new ArrayList<>();
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            CollageItem item = new CollageItem();
            item.setIconResource(CollageAssets.backgroundCategoryIcons[i]);
            item.setEnabled(true);
            // The position is stored as decimal text ("0", "1", ...) so it can be compared with
            // the cell's IDText label below.
            item.setPosition("" + i);
            items.add(item);
        }
        Adapter adapter = new CategoryAdapter(activity.getApplicationContext(), items);
        assertEquals(items.size(), adapter.getCount());
        for (int i = 0; i < items.size(); i++) {
            // A null convertView makes the adapter inflate a fresh cell for every position, so no
            // recycled cell can carry over the icon of an earlier one.
            View cell = adapter.getView(i, null, parent);
            assertShows(CollageAssets.backgroundCategoryIcons[i], cell, R.id.category_icon);
            assertEquals("" + i, ((TextView) cell.findViewById(R.id.IDText)).getText().toString());
        }
    }

    @Test
    public void stickerCellsShowTheirThumbnail() {
        ArrayList<StickerItem> items = new ArrayList<>();
        for (int i = 0; i < CollageAssets.stickerThumbs1.length; i++) {
            StickerItem item = new StickerItem();
            item.setCategory("0");
            item.setEnabled(true);
            item.setThumbResource(CollageAssets.stickerThumbs1[i]);
            // The full image comes from the same index as the thumbnail, but only the thumbnail is
            // checked.
            item.setImageResource(CollageAssets.stickerImages1[i]);
            items.add(item);
        }
        Adapter adapter = new StickerAdapter(activity.getApplicationContext(), items);
        assertEquals(items.size(), adapter.getCount());
        for (int i = 0; i < items.size(); i++) {
            assertShows(CollageAssets.stickerThumbs1[i], adapter.getView(i, null, parent), R.id.sticker_thumb);
        }
    }

    @Test
    public void homeCellsShowTheirIconOverTheirTitle() {
        String[] titles = {"one", "two"};
        // Two icons are borrowed from the background category set. This adapter gets the activity
        // itself, while the two strips above get the application context.
        Integer[] icons = {CollageAssets.backgroundCategoryIcons[2], CollageAssets.backgroundCategoryIcons[3]};
        Adapter adapter = new LabeledIconAdapter(activity, titles, icons);
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < 2; i++) {
            View cell = adapter.getView(i, null, parent);
            assertShows(icons[i], cell, R.id.labeled_icon);
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.labeled_text)).getText().toString());
        }
    }
}
