/*
 * A seek bar turned upright by swapping its measured axes and size-change arguments and by
 * rotating the canvas before the base draws. Touches are handled here: the y position is mapped
 * straight to progress, and the listener held in this class is notified. With reverse set, the
 * rotation and the touch mapping both flip so that the bar runs the other way.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dorririx.core.R;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Kept here rather than passed to the base class, so only onTouchEvent notifies it. Calls to
     * setProgress from code do not.
     */
    private SeekBar.OnSeekBarChangeListener listener;

    /**
     * Read from the vs_reverse attribute, false by default.
     */
    private boolean reverse = false;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, 0, 0);
        reverse = array.getBoolean(R.styleable.VerticalSeekBar_vs_reverse, false);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas c) {
        if (reverse) {
            // Reverse turns the drawing so that progress grows downward. The default turns it so
            // that progress grows upward, matching the touch mapping.
            c.rotate(90);
            c.translate(0, -getWidth());
        } else {
            c.rotate(-90);
            c.translate(-getHeight(), 0);
        }
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then swaps the result so that the
        // long side is vertical.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swaps the sizes so that the base class lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, so they pass on to other views.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                setSelected(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Top maps to max and bottom to 0. Example: max 100, height 400, y 100 gives 100 -
                // 25 = 75. A drag outside the view yields values past either end, which setProgress
                // clamps.
                int progress = getMax() - (int)(getMax() * event.getY() / getHeight());

                // Mirrors against getMax().
                if (reverse)
                    progress=getMax()-progress;

                // Draw progress
                setProgress(progress);
                // onProgressChanged fires on every move, even when the clamped value did not
                // change.
                if (listener != null) {
                    // The listener gets the value the bar holds after clamping.
                    listener.onProgressChanged(this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setSelected(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returns true for every action so that the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        listener = onSeekBarChangeListener;
    }

    @Override
    public synchronized void setProgress(int mProgress) {
        super.setProgress(mProgress);
        // Re-runs the swapped size change with the current size after each progress change; the
        // zero old size is passed through as-is.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
