// Stand-in for the image-loading library's request type (own code, from the callers of com.a.a.t):
// decodes a file or a drawable resource, sampled down, applies the transformations in order and
// sets the result into the ImageView; when decoding fails the placeholder shows.
package com.a.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LoadRequest {

    /** Decoded pictures are sampled down so that neither side exceeds about this many pixels. */
    static final int MAX_SIDE = 1024;

    private final t loader;
    private final File file;
    private final int resId;
    private final List<BitmapTransform> transforms = new ArrayList<BitmapTransform>();
    private int placeholderRes;

    LoadRequest(t loader, File file, int resId) {
        this.loader = loader;
        this.file = file;
        this.resId = resId;
    }

    public LoadRequest a(BitmapTransform transform) {
        transforms.add(transform);
        return this;
    }

    /** The drawable shown when the picture cannot be decoded. */
    public LoadRequest a(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    /** Memory policy; this loader never caches, so any policy is already met. */
    public LoadRequest a(p policy, p... more) {
        return this;
    }

    /** Decodes now (on the calling thread), transforms, and shows the result in target. */
    public void a(ImageView target) {
        Bitmap bitmap = decode();
        if (bitmap != null) {
            for (BitmapTransform transform : transforms) {
                bitmap = transform.transform(bitmap);
            }
        }
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        } else if (placeholderRes != 0) {
            target.setImageResource(placeholderRes);
        } else {
            target.setImageDrawable(null);
        }
    }

    private Bitmap decode() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        Resources res = loader.context.getResources();
        try {
            if (file != null) {
                if (!file.isFile()) {
                    return null;
                }
                decodeFile(file, bounds);
            } else {
                BitmapFactory.decodeResource(res, resId, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            return file != null ? decodeFile(file, options)
                    : BitmapFactory.decodeResource(res, resId, options);
        } catch (IOException e) {
            return null;
        } catch (Resources.NotFoundException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Reads through a plain stream (BitmapFactory.decodeFile's own close fails under Robolectric). */
    static Bitmap decodeFile(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
