/*
 * Builds one child per adapter item on every layout pass, measures each child to the row's height
 * and places them side by side, shifted left by scrollOffset. Drags go through the gesture
 * detector into scrollOffset and re-place the existing children without a new layout. Taps are
 * matched to a child by x position. When the adapter's data changes, the observer requests a
 * layout, which rebuilds every child from scratch, so scrollOffset is the only state carried
 * between layouts.
 */
package man.suits.traditional.formal.photoeditor.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Adapter view that lays its items out left to right in one row. Dragging scrolls the row and a
 * tap on an item calls performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    /** How far the row is scrolled, in pixels from its left end. */
    public int scrollOffset;
    public GestureDetector gestureDetector;
    /**
     * setAdapter registers this observer on the current adapter; both callbacks only request a
     * layout, and onLayout then recreates all children.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left adds to the
                // offset; for example, a finger going from x=200 to x=170 gives distanceX 30 and
                // the offset grows by 30 before positionChildren clamps it.
                scrollOffset += (int) distanceX;
                positionChildren();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only x is tested because all children share one row; the child index equals the
                // adapter position because onLayout adds one child per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the observer from the old adapter so its changes stop triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every pass discards all children and asks the adapter for fresh views with a null
        // convertView, so no view is recycled.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Items without layout params default to wrap-content width and full row height.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A fixed width is measured exactly, while wrap or match width is measured UNSPECIFIED
            // so the item picks its own. The height is always exact: a fixed height capped at the
            // row height, or else the row height. For example, params.height 500 in a 300 px row
            // measures as 300.
            int widthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(
                    params.height >= 0 ? Math.min(params.height, height) : height, MeasureSpec.EXACTLY));
        }
        positionChildren();
    }

    /** Places the children side by side, shifted by the scroll offset kept inside the row. */
    public void positionChildren() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Keeps the offset within 0 to total minus width; for example, total 1000, width 400 and
        // offset 700 give 600. When the content is narrower than the row, total minus width is
        // negative and the offset becomes 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, total - getWidth()));
        // Children start at minus the offset and are laid out at their measured size, each
        // starting where the previous one ends.
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and its result decides whether this view consumes the
        // event.
        return gestureDetector.onTouchEvent(event);
    }
}
