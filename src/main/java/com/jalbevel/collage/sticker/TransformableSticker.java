/*
 * Keeps one matrix that maps content coordinates onto the view and draws through it. Placement
 * runs lazily from onSizeChanged, onDraw and onTouchEvent until both the view and the content have
 * a size, then never again. ACTION_DOWN picks a mode by testing the delete handle, then the scale
 * handle, then the content. Each later move rebuilds the matrix from the copy taken at that down
 * event, so changes do not pile up rounding error. Only ACTION_UP acts on a tap or a delete.
 */
package com.jalbevel.collage.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * What StickerView and TextStickerView share: a content (an image or a text) drawn through a
 * matrix over a view that fills its parent. A drag on the content moves it; a tap on it calls the
 * sticker click listener. While the controls are shown a frame goes round the content, the handle
 * at its top-left corner deletes the view and the one at its bottom-right corner scales and
 * rotates the content about its centre. Hidden controls draw nothing and take no touches.
 * Touches off the content and its handles are left to the views below.
 */
abstract class TransformableSticker extends View {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int DELETE = 2;
    private static final int SCALE = 3;

    /**
     * Maps content coordinates to view coordinates. It is set by place and changed afterwards only
     * by gestures.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The matrix as it was at ACTION_DOWN; follow starts from it on every move.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * A scratch target for onContent, reused instead of allocated on each touch.
     */
    private final Matrix inverse = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp; the touch target around each handle is 1.5 times this, about 18dp.
     */
    private final float handleRadius;
    /**
     * How far a finger must travel before a drag counts as a move rather than a tap.
     */
    private final int touchSlop;

    private boolean controlsShown = true;
    /**
     * Once true, later size changes no longer recentre the content.
     */
    private boolean placed;
    private View.OnClickListener stickerClickListener;

    private int mode = NONE;
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * The content centre in view coordinates, fixed for a whole scale gesture.
     */
    private float centreX;
    private float centreY;
    private float startDistance;
    private double startAngle;

    TransformableSticker(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.LTGRAY);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    /** Size of the content before the matrix, in pixels; 0 while there is nothing to show. */
    abstract float contentWidth();

    abstract float contentHeight();

    /** Draws the content into (0, 0, contentWidth(), contentHeight()). */
    abstract void drawContent(Canvas canvas);

    /** The scale the content first shows at, centred in a view of this size. */
    abstract float startScale(int viewWidth, int viewHeight);

    public void setControlItemsHidden(boolean hidden) {
        controlsShown = !hidden;
        invalidate();
    }

    public boolean isControlItemsShown() {
        return controlsShown;
    }

    public void setOnStickerClickListener(View.OnClickListener listener) {
        stickerClickListener = listener;
    }

    /** Centres the content once both it and the view have a size; later moves are the user's. */
    private void place() {
        float w = contentWidth();
        float h = contentHeight();
        // Returns early while any size is zero, so startScale never divides by a zero content
        // size.
        if (placed || getWidth() == 0 || getHeight() == 0 || w <= 0 || h <= 0) {
            return;
        }
        float scale = startScale(getWidth(), getHeight());
        matrix.setScale(scale, scale);
        // Example: 500x400 content at scale 1.08 becomes 540x432. In a 1080x1920 view it is moved
        // by (270, 744), leaving equal space on each side.
        matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The content's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = contentWidth();
        float h = contentHeight();
        // Mapping these points through the matrix follows any rotation, so the frame and the
        // handles stay on the turned content.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Placing is tried here too, because the content may get its size after the last layout,
        // as when an image is set later.
        place();
        if (!placed) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
        if (!controlsShown) {
            return;
        }
        float[] c = corners();
        // Joins each corner to the next; the modulo makes the last edge run from bottom-left back
        // to top-left.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        // Half the handle radius: the arm length of the delete cross and the radius of the scale
        // ring.
        float d = handleRadius / 2;
        handlePaint.setColor(0xFFE53935);
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, markPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, markPaint);
        handlePaint.setColor(0xFF1E88E5);
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        canvas.drawCircle(c[4], c[5], d, markPaint);
    }

    private boolean onHandle(float[] c, int index, float x, float y) {
        // The hit radius is 1.5 handle radii, larger than the drawn circle.
        return Math.hypot(x - c[index], y - c[index + 1]) <= handleRadius * 1.5f;
    }

    private boolean onContent(float x, float y) {
        // A singular matrix, such as one at scale 0, cannot be inverted, and such content takes no
        // touches.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        // Testing in content coordinates keeps the hit test exact when the content is rotated.
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= contentWidth() && p[1] <= contentHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        place();
        if (!placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before scale, and both before the content, so where they
                // overlap on small content a handle wins over dragging.
                if (controlsShown && onHandle(c, 0, x, y)) {
                    mode = DELETE;
                } else if (controlsShown && onHandle(c, 4, x, y)) {
                    mode = SCALE;
                    // The midpoint of the top-left and bottom-right corners is the content centre,
                    // because the matrix keeps midpoints.
                    centreX = (c[0] + c[4]) / 2;
                    centreY = (c[1] + c[5]) / 2;
                    startDistance = (float) Math.hypot(x - centreX, y - centreY);
                    startAngle = Math.atan2(y - centreY, x - centreX);
                } else if (onContent(x, y)) {
                    mode = DRAG;
                    moved = false;
                } else {
                    mode = NONE;
                    // Declining the down event leaves the rest of this gesture to the views below.
                    return false;
                }
                // Saves the matrix and the touch-down point that every later drag and scale is
                // measured from.
                startMatrix.set(matrix);
                downX = x;
                downY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                follow(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // Applies the last position before deciding what the release means.
                follow(x, y);
                // A drag that never passed the touch slop counts as a tap. A delete needs the
                // finger lifted still on the delete handle, so sliding off it cancels the delete.
                if (mode == DRAG && !moved && stickerClickListener != null) {
                    stickerClickListener.onClick(this);
                } else if (mode == DELETE && onHandle(corners(), 0, x, y)) {
                    // Removed after the touch has been dispatched, not from inside it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The parent check covers the view having already left its parent
                            // before the posted run.
                            if (getParent() instanceof ViewGroup) {
                                ((ViewGroup) getParent()).removeView(TransformableSticker.this);
                            }
                        }
                    });
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the matrix as it last was, with no tap and no delete.
                mode = NONE;
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while a gesture is
                // running.
                return mode != NONE;
        }
    }

    private void follow(float x, float y) {
        if (mode == DRAG) {
            // Once past the slop the drag stays moved. The offset is measured from downX, so the
            // content jumps to the finger instead of trailing it by the slop.
            if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                moved = true;
            }
            if (moved) {
                matrix.set(startMatrix);
                matrix.postTranslate(x - downX, y - downY);
                invalidate();
            }
        } else if (mode == SCALE) {
            float distance = (float) Math.hypot(x - centreX, y - centreY);
            // Skipped when either distance is zero, which would divide by zero or collapse the
            // content to scale 0.
            if (startDistance > 0 && distance > 0) {
                // Example: a finger that started 100px from the centre and is now 150px away gives
                // 1.5. Turning a quarter circle clockwise on screen adds 90 degrees.
                float scale = distance / startDistance;
                double turn = Math.atan2(y - centreY, x - centreX) - startAngle;
                matrix.set(startMatrix);
                matrix.postScale(scale, scale, centreX, centreY);
                // Scale and rotation both pivot on the centre taken at ACTION_DOWN, so the content
                // centre stays still.
                matrix.postRotate((float) Math.toDegrees(turn), centreX, centreY);
                invalidate();
            }
        }
    }
}
