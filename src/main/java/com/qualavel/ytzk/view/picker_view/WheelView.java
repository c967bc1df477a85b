/*
 * Draws the selected item on the middle row between two grey lines, with up to three items above
 * and below it. A pixel offset holds the part of a drag not yet turned into whole rows. Touch
 * moves add to that offset and shift selected by one row for each itemHeight passed. On release
 * the offset is dropped, so the column snaps to the selected row, and the listener hears the final
 * index. Measuring aside, each path reads adapter.getItemsCount(), so an adapter has to be set
 * before the view is drawn, touched or given an item.
 */
package com.qualavel.ytzk.view.picker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A column of items scrolled with the finger; the middle row is the selected one. Dragging snaps
 * to a row on release, a tap on a row selects it. Cyclic columns wrap around.
 */
public class WheelView extends View {
    /**
     * Seven rows fill the measured height, which leaves three rows on each side of the selection.
     */
    private static final int VISIBLE_ITEMS = 7;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private String label;
    private int selected;
    /**
     * offset is the drag in pixels not yet turned into whole rows; downY is where the press began
     * and lastY the previous finger position.
     */
    private float offset, downY, lastY;
    private boolean moved;
    private final int itemHeight;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is twice the text size tall. At a scaled density of 2, 18sp text is 36px, so a
        // row is 72px and the view is 504px tall.
        itemHeight = (int) (paint.getTextSize() * 2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(selected);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // Clamps the index into 0..count-1. On a 31-item wheel an index of 40 becomes 30 and a
        // negative one becomes 0; an empty adapter gives 0.
        selected = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at seven rows whatever the parent offers, while the width follows
        // the measure spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // Half the sum of ascent and descent is negative, so subtracting it from y centres the
        // text vertically on y.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        // Runs one row past each visible edge, from -4 to 4, so a row sliding in during a drag is
        // already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = selected + i;
            if (cyclic) {
                // The double modulo keeps negative indexes in range: with 12 items, -1 becomes 11
                // and 13 becomes 1.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Only the row whose centre lies within half a row of the middle is black; all other
            // rows are grey.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? Color.BLACK : 0xFFA8A8A8);
            canvas.drawText(adapter.getItem(index) + label, getWidth() / 2f, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = adapter.getItemsCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                moved = false;
                // Stops parent views from taking the vertical drag as their own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger strays more than the touch slop from the press, the gesture
                // counts as a drag and not a tap, even if the finger comes back.
                moved |= Math.abs(event.getY() - downY) > touchSlop;
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Whole rows passed move the selection; the rest stays as the offset.
                while (offset > itemHeight / 2f && (cyclic || selected > 0)) {
                    // Dragging down shows earlier items. count is added before the modulo so that
                    // index 0 wraps to count-1, which the loop condition allows only on cyclic
                    // wheels.
                    selected = (selected - 1 + count) % count;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && (cyclic || selected < count - 1)) {
                    selected = (selected + 1) % count;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap selects the row under the finger: with 72px rows in a 504px view, a
                    // tap at y 400 gives (400-252)/72, about 2.06, which rounds to 2 rows below
                    // the selection.
                    int step = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    selected = cyclic ? ((selected + step) % count + count) % count
                            : Math.max(0, Math.min(selected + step, count - 1));
                }
                // Dropping the offset snaps the column onto the selected row. The listener is
                // called on every release, tap or drag, even when the selection did not change.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                break;
        }
        return true;
    }
}
