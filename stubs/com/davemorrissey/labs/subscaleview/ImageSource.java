// Stand-in for the zoomable-image library's com.davemorrissey.labs.subscaleview.ImageSource (own
// code, from the callers): ImageSource.b(path) names a picture file for SubsamplingScaleImageView,
// which decodes it sampled down.
package com.davemorrissey.labs.subscaleview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageSource {

    private final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    /** A picture file, by path. */
    public static ImageSource b(String path) {
        return new ImageSource(path);
    }

    /** Decodes the file so that neither side exceeds about maxSide pixels. */
    Bitmap decode(int maxSide) throws IOException {
        if (path == null) {
            throw new IOException("no image path");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sample = 1;
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = read(options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    private Bitmap read(BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
