/*
 * Draws a row of equal colour segments with a round indicator on it and turns touches into picks:
 * the touch x is clamped to the bar, mapped to a segment index, and that segment's colour is
 * reported. The bar is inset by the indicator radius on each side so the circle stays inside the
 * view. Listeners get a start call on touch down, colour calls as the picked colour changes, and a
 * stop call on up or cancel.
 */
package com.belbevan.titles.diy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal bar split into equal segments, one per colour. Touching or dragging picks the
 * colour of the segment under the finger, so the reported colour is always one of those given.
 */
public class ColorPickerView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White then black until setColors supplies a non-empty list.
     */
    private int[] colors = {Color.WHITE, Color.BLACK};
    private int indicatorX;
    private int indicatorY;
    private int indicatorColor;
    // Until setIndicatorColor is called the indicator shows the colour under it.
    private boolean indicatorColorSet;
    /**
     * Starts at 0, the transparent colour; touch down always reports, so later changes are
     * compared against a real pick.
     */
    private int lastColor;
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView pickerView, int color);

        void onStartTrackingTouch(ColorPickerView pickerView);

        void onStopTrackingTouch(ColorPickerView pickerView);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            // The array is copied, so later changes to the caller's array do not reach the bar;
            // null or empty input keeps the current colours but still resets indicatorColorSet.
            this.colors = colors.clone();
        }
        indicatorColorSet = false;
        invalidate();
    }

    /**
     * Places the indicator. x is clamped to the bar; the indicator stays on the bar's centre
     * line, so y is only kept.
     */
    public void setPosition(int x, int y) {
        indicatorX = x;
        indicatorY = y;
        indicatorColorSet = false;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // pick does not clear this flag, so a colour set here stays on the indicator through later
        // drags until setColors or setPosition is called.
        indicatorColorSet = true;
        invalidate();
    }

    private float radius() {
        // Example: height 40 px at density 2 gives a 4 px border, so min(20 - 4, 24) = 16 px; a
        // very short view still gets a radius of 1.
        return Math.max(1f, Math.min(getHeight() / 2f - borderPaint.getStrokeWidth(),
                12 * getResources().getDisplayMetrics().density));
    }

    private float barLeft() {
        return getPaddingLeft() + radius();
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - radius();
    }

    private float clampX(float x) {
        float left = barLeft();
        float right = Math.max(left, barRight());
        return Math.max(left, Math.min(right, x));
    }

    /**
     * Colour of the segment at x, with x clamped to the bar.
     */
    private int colorAt(float x) {
        float left = barLeft();
        float width = barRight() - left;
        if (width <= 0) {
            return colors[0];
        }
        // Example: left 16 and right 216 with four colours give width 200; x 120 maps to 104 * 4 /
        // 200 = 2.08, so index 2. At the right end the result is 4, which the clamp below turns
        // into 3.
        int index = (int) ((clampX(x) - left) * colors.length / width);
        return colors[Math.max(0, Math.min(colors.length - 1, index))];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = barLeft();
        float right = barRight();
        // A view narrower than two radii plus padding draws nothing, not even the indicator.
        if (right <= left) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = radius() / 2f;
        float segment = (right - left) / colors.length;
        for (int i = 0; i < colors.length; i++) {
            barPaint.setColor(colors[i]);
            canvas.drawRect(left + i * segment, cy - half, left + (i + 1) * segment, cy + half, barPaint);
        }
        float x = clampX(indicatorX);
        indicatorPaint.setColor(indicatorColorSet ? indicatorColor : colorAt(x));
        canvas.drawCircle(x, cy, radius(), indicatorPaint);
        canvas.drawCircle(x, cy, radius(), borderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled picker returns false, so it does not consume the gesture and makes no
        // listener calls.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keep a scrolling parent from taking the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                pick(event.getX(), true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends tracking without a final pick, so the last reported colour stands;
                // up picks once more at the release point.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pick(event.getX(), false);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Moves the indicator to x and reports the colour there; a drag reports only changes.
    private void pick(float x, boolean always) {
        indicatorX = (int) clampX(x);
        indicatorY = (int) (getHeight() / 2f);
        // colorAt clamps x itself, so dragging past either end keeps reporting the first or the
        // last colour.
        int color = colorAt(x);
        invalidate();
        if (always || color != lastColor) {
            lastColor = color;
            if (listener != null) {
                listener.onColorChanged(this, color);
            }
        }
    }
}
