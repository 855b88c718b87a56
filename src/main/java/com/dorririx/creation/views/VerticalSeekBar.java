package com.dorririx.creation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dorririx.core.R;

/**
 * Extension class to SeekBar to display vertically<br/>
 * @see SeekBar
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private boolean reverse = false;
    private OnSeekBarChangeListener seekListener;

    /**
     * default constructor
     * @param context {@link Context} variable instance
     * @param attrs set of attributes
     */
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Read the attributes defined in xml
     * @param context {@link Context} variable instance
     * @param attrs set of attributes
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, 0, 0);
        reverse = a.getBoolean(R.styleable.VerticalSeekBar_vs_reverse, false);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas c){
        if(reverse){
            c.rotate(90);
            c.translate(0, -getWidth());
        } else{
            c.rotate(-90);
            c.translate(-getHeight(), 0);
        }
        super.onDraw(c);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures a horizontal bar against swapped specs, and the result is
        // swapped back so the view is tall and thin.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Passes swapped sizes so the superclass lays out its track in horizontal terms, matching
        // the rotated canvas.
        super.onSizeChanged(h, w, oldH, oldW);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                setSelected(true);
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setSelected(false);
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch Y maps top to max and bottom to 0. For example, max 100, height 400 and y
                // 100 give 75. Touches outside the view give out-of-range values, which setProgress
                // clamps before the listener reads them.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                if(reverse){
                    progress = getMax() - progress;
                }
                setProgress(progress);
                if (seekListener != null) {
                    seekListener.onProgressChanged(this, getProgress(), true);
                }
                break;
        }
        // Every event is consumed while enabled, including cancel and unhandled actions, and the
        // superclass never sees touches.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Forces a size-change pass with the current dimensions after every progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
