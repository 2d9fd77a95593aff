/*
 * Tests ShareActivitySingle started with the ImagePath and FileName extras, built by open().
 * tapShare() clicks the share button, idles the main looper and returns the next started intent,
 * or null if none was started. For an existing file, the share is expected to be an image/jpeg
 * ACTION_SEND inside a chooser, with the file's Uri as the stream. For a path with no file behind
 * it, nothing is expected to start.
 */
package com.jalbevel.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivitySingleTest {

    private ShareActivitySingle open(File picture) {
        // FileName is always "mine.jpeg" whatever the file is, so the asserted title comes from
        // this extra.
        Intent intent = new Intent().putExtra("ImagePath", picture.getAbsolutePath()).putExtra("FileName", "mine.jpeg");
        return Robolectric.buildActivity(ShareActivitySingle.class, intent).setup().get();
    }

    private Intent tapShare(ShareActivitySingle activity) {
        activity.findViewById(R.id.share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no activity, which the missing-file test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareSendsThePictureThroughTheChooser() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "mine.jpeg");
        // The file exists but is empty; only its Uri is compared.
        new FileOutputStream(picture).close();
        ShareActivitySingle activity = open(picture);
        assertEquals("mine.jpeg", activity.getSupportActionBar().getTitle());

        Intent chooser = tapShare(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPictureThatIsGoneIsNotShared() {
        // "gone.jpeg" is never created, so the extra points at a path with no file.
        File picture = new File(Environment.getExternalStorageDirectory(), "gone.jpeg");
        assertNull(tapShare(open(picture)));
    }
}
