/*
 * Keeps one bitmap and a Matrix that maps bitmap pixels to view coordinates. place() seeds the
 * matrix by fitting the bitmap once the view has a size, onTouchEvent changes it, and onDraw draws
 * through it. Touches are tested against the mapped corners and, through the inverted matrix,
 * against the bitmap's own pixels. The owner's OperationListener receives delete, edit and
 * bring-to-top calls; it must be set before the first touch, because it is called without a null
 * check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap drawn through a matrix over the whole view. Dragging the bitmap moves it; in edit mode a
 * frame is drawn around it, the top-left corner deletes it and dragging the bottom-right corner
 * scales and rotates it about its centre.
 */
public class StickerView extends View {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    /**
     * Controls only whether the frame and handles are drawn and whether corner hits are checked;
     * dragging the bitmap works either way.
     */
    public boolean inEdit;
    /** False until the bitmap has been fitted into the view once. */
    public boolean placed;
    public OperationListener operationListener;
    /** 0 none, 1 moving, 2 scaling and rotating with the corner handle. */
    public int mode;
    public float lastX, lastY;
    /**
     * 12 dp converted to pixels; a touch within 1.5 times this distance (18 dp) of a handle's
     * centre hits that handle.
     */
    public float handleRadius;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OperationListener {
        void onDelete();

        void onTop(StickerView sticker);

        void onEdit(StickerView sticker);
    }

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes a new bitmap refit even when an earlier one was already placed. If
        // the view has no size yet, onSizeChanged does the fitting later.
        placed = false;
        place();
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Fits the bitmap into the view and centres it, once the view has a size. */
    public void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Scales uniformly by the tighter axis. For example, a 200x100 bitmap in a 400x400 view
        // gets min(2, 4) = 2, and the translate of (0, 100) centres the resulting 400x200 image.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting happens only once, so later size changes keep the matrix the user has built up.
        place();
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    public float[] corners() {
        // The corners go through the matrix, so after a rotation the outline follows the turned
        // bitmap instead of an axis-aligned box. Callers must ensure bitmap is non-null first.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps back to the first corner and closes the outline: when i = 6,
                // p[6],p[7] is joined to p[0],p[1].
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], linePaint);
            }
            // Indices 0 and 4 are the top-left and bottom-right corners, the same two that
            // onTouchEvent tests for delete and for scaling.
            canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], handleRadius, handlePaint);
        }
    }

    public boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Delete is tested before the scale handle, so if both corners are within reach,
                // as with a very small sticker, delete wins.
                if (inEdit && near(x, y, p[0], p[1])) {
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = 2;
                } else {
                    // Touches outside the bitmap or on its clear pixels fall through to the views below.
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] local = {x, y};
                    inverse.mapPoints(local);
                    // The bounds test must come before getPixel, which throws for coordinates
                    // outside the bitmap.
                    if (local[0] < 0 || local[1] < 0 || local[0] >= bitmap.getWidth() || local[1] >= bitmap.getHeight()
                            || Color.alpha(bitmap.getPixel((int) local[0], (int) local[1])) == 0) {
                        // Returning false on DOWN means this view gets no more events from the
                        // gesture, so mode, lastX and lastY stay unchanged.
                        return false;
                    }
                    mode = 1;
                    // onEdit runs before onTop, so the listener makes this the active sticker
                    // first and then reorders it.
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == 2) {
                    // The centre is recomputed from the current matrix on each move; scaling and
                    // rotating about it leave it where it is.
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    double before = Math.hypot(lastX - c[0], lastY - c[1]);
                    double after = Math.hypot(x - c[0], y - c[1]);
                    // A move is skipped when either point lies exactly on the centre, where both
                    // the ratio and the angle are undefined.
                    if (before > 0 && after > 0) {
                        // For example, if the finger moves from 100 px to 150 px from the centre
                        // while turning 90 degrees, this gives scale 1.5 and a 90-degree
                        // post-rotation.
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]));
                        matrix.postScale(scale, scale, c[0], c[1]);
                        matrix.postRotate(degrees, c[0], c[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                break;
        }
        // The point is stored after every handled event, including DOWN, so the first MOVE
        // measures from where the finger went down.
        lastX = x;
        lastY = y;
        return true;
    }
}
