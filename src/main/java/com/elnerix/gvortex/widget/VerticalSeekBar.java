/*
 * A SeekBar drawn, measured and touched along its vertical axis by running the base horizontal
 * logic with width and height swapped and the canvas turned a quarter turn; the top end is the
 * maximum.
 */
package com.elnerix.gvortex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas c) {
        // Rotating by -90 degrees and then shifting by -height maps the base horizontal drawing
        // into the tall view, running bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    // Width and height are swapped so the bar is laid out vertically
    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Y is inverted so the top gives max; for max 100, height 200 and y 50 this is 100
                // - 25 = 75, plus max/100 = 1, giving 76.
                float progress = getMax() - (getMax() * event.getY() / getHeight());

                setProgress((int) (progress + getMax() / 100f));
                break;
        }

        // Every event is consumed while the bar is enabled, including ones the switch ignores.
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        int paddingX = getWidth();
        // Re-runs the base size handling with the same swapped order as onSizeChanged.
        super.onSizeChanged(getHeight(), paddingX, 0, 0);
    }
}
