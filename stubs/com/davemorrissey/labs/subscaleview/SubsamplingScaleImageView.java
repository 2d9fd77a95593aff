// Stand-in for the zoomable-image library's view,
// com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView (own code, written from the app's
// calls): shows a picture file (decoded sampled down) scaled to fill the view (centre crop),
// rotated by setOrientation (0/90/180/270); one finger pans, two fingers zoom. The listener hears
// about the new image after setImage has returned (the events are posted).
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

public class SubsamplingScaleImageView extends View {

    /** Image events. */
    public interface e {
        /** The image is ready to show. */
        void a();

        /** The image has been loaded and shows. */
        void b();

        /** Loading the image failed. */
        void a(Exception e);

        /** Loading a preview failed (this stand-in has no previews). */
        void b(Exception e);

        /** Loading a tile failed (this stand-in draws no tiles). */
        void c(Exception e);
    }

    private static final int MAX_SIDE = 1024;
    private static final float MAX_ZOOM = 4f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private int orientation;
    private float zoom = 1f;
    private float panX;
    private float panY;
    private e listener;
    private int generation;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageEventListener(e listener) {
        this.listener = listener;
    }

    /** Shows the picture; the listener hears a() and b() (or a(Exception)) once this returns. */
    public void setImage(ImageSource source) {
        a();
        final int loaded = generation;
        Exception failure = null;
        try {
            bitmap = source.decode(MAX_SIDE);
        } catch (IOException ex) {
            failure = ex;
        } catch (OutOfMemoryError ex) {
            failure = new IOException("picture too large", ex);
        }
        invalidate();
        final Exception problem = failure;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded != generation || listener == null) {
                    return;
                }
                if (problem != null) {
                    listener.a(problem);
                } else {
                    listener.a();
                    listener.b();
                }
            }
        });
    }

    /** Clears the view: no picture, no pan or zoom; events of an earlier picture are dropped. */
    public void a() {
        generation++;
        bitmap = null;
        zoom = 1f;
        panX = 0;
        panY = 0;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    /** Rotates the picture clockwise by 0, 90, 180 or 270 degrees. */
    public void setOrientation(int degrees) {
        orientation = ((degrees % 360) + 360) % 360 / 90 * 90;
        panX = 0;
        panY = 0;
        invalidate();
    }

    private boolean sideways() {
        return orientation == 90 || orientation == 270;
    }

    /** Picture-to-view scale: fills the view (centre crop), times the zoom. */
    private float scale() {
        float w = sideways() ? bitmap.getHeight() : bitmap.getWidth();
        float h = sideways() ? bitmap.getWidth() : bitmap.getHeight();
        return Math.max(viewWidth() / w, viewHeight() / h) * zoom;
    }

    private float viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Keeps the picture covering the view. */
    private void clampPan() {
        float s = scale();
        float w = (sideways() ? bitmap.getHeight() : bitmap.getWidth()) * s;
        float h = (sideways() ? bitmap.getWidth() : bitmap.getHeight()) * s;
        float maxX = Math.max(0, (w - viewWidth()) / 2);
        float maxY = Math.max(0, (h - viewHeight()) / 2);
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || viewWidth() <= 0 || viewHeight() <= 0) {
            return;
        }
        clampPan();
        float s = scale();
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        matrix.postScale(s, s);
        matrix.postTranslate(getPaddingLeft() + viewWidth() / 2 + panX,
                getPaddingTop() + viewHeight() / 2 + panY);
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float fx = 0, fy = 0;
        int count = 0;
        for (int k = 0; k < event.getPointerCount(); k++) {
            if (k != skip) {
                fx += event.getX(k);
                fy += event.getY(k);
                count++;
            }
        }
        fx /= Math.max(1, count);
        fy /= Math.max(1, count);
        float span = 0;
        for (int k = 0; k < event.getPointerCount(); k++) {
            if (k != skip) {
                span += Math.hypot(event.getX(k) - fx, event.getY(k) - fy);
            }
        }
        span = count > 1 ? span / count : 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                panX += fx - lastX;
                panY += fy - lastY;
                if (span > 0 && lastSpan > 0) {
                    float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * span / lastSpan));
                    float ratio = newZoom / zoom;
                    // keep the picture point under the fingers where it is
                    float dx = fx - getPaddingLeft() - viewWidth() / 2;
                    float dy = fy - getPaddingTop() - viewHeight() / 2;
                    panX = dx + (panX - dx) * ratio;
                    panY = dy + (panY - dy) * ratio;
                    zoom = newZoom;
                }
                clampPan();
                invalidate();
                break;
            default:
                break;
        }
        lastX = fx;
        lastY = fy;
        lastSpan = span;
        return true;
    }
}
