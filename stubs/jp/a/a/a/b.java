// Stand-in for the image-transformation library's circle crop, jp.a.a.a.b() (own code, from the
// callers), a Picasso 2.5.2 Transformation: cuts the largest centred square and keeps only the disc
// inside it; every pixel outside the circle becomes transparent. Kept for the reason a_2 is.
package jp.a.a.a;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class b implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        int[] pixels = new int[size * size];
        source.getPixels(pixels, 0, size, left, top, size, size);
        float r = size / 2f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x + 0.5f - r;
                float dy = y + 0.5f - r;
                if (dx * dx + dy * dy > r * r) {
                    pixels[y * size + x] = 0;
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, size, 0, 0, size, size);
        // Picasso wants the source recycled when a transformation returns another bitmap
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        return "circle";
    }
}
