// Stand-in for the image-transformation library's circle crop, jp.a.a.a.b() (own code, from the
// callers): cuts the largest centred square and keeps only the disc inside it; every pixel outside
// the circle becomes transparent.
package jp.a.a.a;

import android.graphics.Bitmap;

import com.a.a.BitmapTransform;

public class b implements BitmapTransform {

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
        return out;
    }
}
