// Stand-in for the image-transformation library's blur, jp.a.a.a.a_2(context, radius, sampling)
// (own code, from the callers), a Picasso 2.5.2 Transformation: shrinks the picture by `sampling`,
// then box-blurs it three times with the given radius (close to a Gaussian blur). The result is
// the small blurred picture; an ImageView scales it back up. The library's served version
// (jp.wasabeef:picasso-transformations 2.4.0, whose circle crop the app uses) blurs through
// RenderScript, which leaves the picture unblurred under Robolectric.
package jp.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class a_2 implements Transformation {

    private final int radius;
    private final int sampling;

    public a_2(Context context, int radius, int sampling) {
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] scratch = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, scratch, w, h, 1, w, radius);   // along rows
            boxBlur(scratch, pixels, h, w, w, 1, radius);   // along columns
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        // Picasso wants the source recycled when a transformation returns another bitmap
        if (small != source) {
            small.recycle();
        }
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // The real transformation's key starts with BlurTransformation instead, so the two keys
        // never match.
        return "blur(radius=" + radius + ", sampling=" + sampling + ")";
    }

    /**
     * One running-sum box blur over `lines` lines of `length` pixels each: pixel k of line n is at
     * n * lineStep + k * step. Edges repeat the border pixel. Reads from src, writes into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep,
                                int r) {
        int window = 2 * r + 1;
        for (int n = 0; n < lines; n++) {
            int base = n * lineStep;
            long a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int c = src[base + clamp(k, length) * step];
                a += c >>> 24; red += (c >> 16) & 0xFF; green += (c >> 8) & 0xFF; blue += c & 0xFF;
            }
            for (int k = 0; k < length; k++) {
                dst[base + k * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (green / window) << 8 | (int) (blue / window);
                int out = src[base + clamp(k - r, length) * step];
                int in = src[base + clamp(k + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int k, int length) {
        return k < 0 ? 0 : (k >= length ? length - 1 : k);
    }
}
