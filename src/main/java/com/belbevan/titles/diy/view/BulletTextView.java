/*
 * Draws a single line of text itself instead of letting TextView lay it out: each onDraw shifts
 * the text by dx along its own line, turns it by degrees about the view centre and flips it on
 * either axis. Every setter stores its value and calls invalidate, so an animator calling setDx
 * each frame moves the text without a new layout. The colour follows the TextView's current text
 * colour, and the typeface follows settype.
 */
package com.belbevan.titles.diy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of scrolling text. The text is drawn here rather than by TextView, offset by dx along
 * its own line, rotated about the view centre and optionally mirrored.
 */
@SuppressLint("AppCompatCustomView")
public class BulletTextView extends TextView {
    private float dx;
    private int degrees;
    private boolean upmirror;
    private boolean leftmirror;
    private boolean isfill = true;

    public BulletTextView(Context context) {
        super(context);
    }

    public BulletTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BulletTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public because ObjectAnimator drives the "dx" property by reflection.
     */
    public void setDx(float dx) {
        this.dx = dx;
        invalidate();
    }

    /**
     * Width of the whole text in px with the current size and typeface.
     */
    public float getTextWidth() {
        CharSequence text = getText();
        // measureText gives the width of the whole string on one line, which can exceed the view
        // width because this view never wraps.
        return getPaint().measureText(text == null ? "" : text.toString());
    }

    // 270 for vertical text, 0 or 360 for horizontal
    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    // 上下镜像
    public void setupmirror(boolean upmirror) {
        this.upmirror = upmirror;
        invalidate();
    }

    public boolean isupmirror() {
        return upmirror;
    }

    // 左右镜像
    public void setleftmirror(boolean leftmirror) {
        this.leftmirror = leftmirror;
        invalidate();
    }

    public boolean isleftmirror() {
        return leftmirror;
    }

    // true fills the glyphs, false draws only their outline
    public void setIsfill(boolean isfill) {
        this.isfill = isfill;
        invalidate();
    }

    public void settype(Typeface typeface) {
        setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn by View.draw before this; TextView's own text drawing is
        // skipped on purpose.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // The paint is TextView's own, so the style chosen here stays on it after this draw.
        paint.setStyle(isfill ? Paint.Style.FILL : Paint.Style.STROKE);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.save();
        // Mirrors are applied in screen space, so they are set before the rotation.
        canvas.scale(leftmirror ? -1f : 1f, upmirror ? -1f : 1f, cx, cy);
        // Canvas transforms act on later drawing in reverse order, so the text is rotated about
        // the centre first and the mirror above is then applied to the result.
        canvas.rotate(degrees, cx, cy);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that centres the glyphs vertically.
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        // The baseline above puts the middle of the glyph box on cy: ascent -30 and descent 8 give
        // cy + 11.
        CharSequence text = getText();
        // dx is passed as the text's start position along its own line, before rotation and
        // mirroring.
        canvas.drawText(text == null ? "" : text.toString(), dx, baseline, paint);
        canvas.restore();
    }
}
