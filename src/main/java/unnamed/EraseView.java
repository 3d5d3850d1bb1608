package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The erase screen's picture. Mode 1 erases a circle of the radius along the finger, mode 2 erases the
 * pixels connected to the touched one whose colour lies within the threshold of it, mode 4 paints the
 * original pixels back, mode 5 (the mask under the picture) shows the original half transparent.
 * The brush sits offset pixels above the finger. Each stroke is one undo step.
 */
public class EraseView extends ImageView {

    // The picture last loaded; restore paints it back and the mask shows it.
    private static Bitmap original;

    private Bitmap bitmap;
    private int[] source, pixels;
    private int width, height;
    private int mode, offset, radius, threshold;
    private boolean touchEnabled;
    // Strokes done so far, replayed from the original on undo; steps past done are the redo steps.
    private final ArrayList<Step> steps = new ArrayList<>();
    private int done;
    private Step stroke;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static class Step {
        int mode, radius, threshold;
        ArrayList<Point> points = new ArrayList<>();
    }

    public EraseView(Context context) {
        super(context);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        width = bm.getWidth();
        height = bm.getHeight();
        source = new int[width * height];
        bm.getPixels(source, 0, width, 0, 0, width, height);
        pixels = source.clone();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        steps.clear();
        done = 0;
        super.setImageBitmap(bitmap);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
        if (mode == 5) {
            super.setImageBitmap(original);
            setImageAlpha(100);
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** The edited picture, erased pixels transparent. */
    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        Point point = new Point((int) event.getX(), (int) event.getY() - offset);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new Step();
                stroke.mode = mode;
                stroke.radius = radius;
                stroke.threshold = threshold;
                stroke.points.add(point);
                apply(stroke, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // auto erase acts once, where the finger went down
                if (stroke != null && mode != 2) {
                    stroke.points.add(point);
                    apply(stroke, stroke.points.size() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroke != null) {
                    steps.subList(done, steps.size()).clear();
                    steps.add(stroke);
                    done++;
                    stroke = null;
                }
                break;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stroke != null) {
            Point point = stroke.points.get(stroke.points.size() - 1);
            canvas.drawCircle(point.x, point.y, mode == 2 ? 5 : radius, brushPaint);
        }
    }

    public void undo() {
        if (done == 0) {
            return;
        }
        done--;
        pixels = source.clone();
        for (int s = 0; s < done; s++) {
            applyAll(steps.get(s));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        invalidate();
    }

    public void redo() {
        if (done == steps.size()) {
            return;
        }
        applyAll(steps.get(done++));
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        invalidate();
    }

    private void applyAll(Step step) {
        for (int i = 0; i < step.points.size(); i++) {
            apply(step, i);
        }
    }

    // Applies point i of a stroke: the flood fill, or the brush along the segment from point i - 1.
    private void apply(Step step, int i) {
        Point to = step.points.get(i);
        if (step.mode == 2) {
            fill(to.x, to.y, step.threshold);
            return;
        }
        if (step.mode != 1 && step.mode != 4) {
            return;
        }
        Point from = step.points.get(Math.max(0, i - 1));
        int n = Math.max(1, (int) (Math.hypot(to.x - from.x, to.y - from.y) / Math.max(1, step.radius / 2)));
        for (int k = 1; k <= n; k++) {
            stamp(from.x + (to.x - from.x) * k / n, from.y + (to.y - from.y) * k / n, step.radius, step.mode == 4);
        }
    }

    private void stamp(int cx, int cy, int r, boolean restore) {
        for (int y = Math.max(0, cy - r); y <= Math.min(height - 1, cy + r); y++) {
            for (int x = Math.max(0, cx - r); x <= Math.min(width - 1, cx + r); x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
                    pixels[y * width + x] = restore ? source[y * width + x] : 0;
                }
            }
        }
    }

    private void fill(int x0, int y0, int t) {
        if (x0 < 0 || y0 < 0 || x0 >= width || y0 >= height) {
            return;
        }
        int seed = pixels[y0 * width + x0];
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        int top = 0;
        stack[top++] = y0 * width + x0;
        seen[y0 * width + x0] = true;
        while (top > 0) {
            int i = stack[--top];
            if (!near(pixels[i], seed, t)) {
                continue;
            }
            pixels[i] = 0;
            int x = i % width;
            int[] next = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, i - width, i + width};
            for (int j : next) {
                if (j >= 0 && j < pixels.length && !seen[j]) {
                    seen[j] = true;
                    stack[top++] = j;
                }
            }
        }
    }

    // True when no channel (alpha, red, green, blue) differs by more than t.
    private static boolean near(int a, int b, int t) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((a >> shift) & 255) - ((b >> shift) & 255)) > t) {
                return false;
            }
        }
        return true;
    }
}
