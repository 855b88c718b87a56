/*
 * Overlay view that paints a set of Graphic objects, sharing that set and the scale factors across
 * threads through one lock. clear releases and removes every graphic, then requests a redraw.
 * onDraw updates the scale factors and draws each graphic while holding the same lock.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View
{
    // Guards access to the graphics and scale factors
    private final Object lock;

    private float widthScaleFactor;

    private float heightScaleFactor;

    // Current size of the preview used for computing scale factors
    private int previewWidth;
    private int previewHeight;

    private int overlayFlags = 0;

    // Stores the set of active graphic objects
    private Set<Graphic> graphics;

    public static abstract class Graphic
    {
        public abstract void draw(Canvas canvas);
        public abstract void release();
    }

    public GraphicOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        lock = new Object();
        widthScaleFactor = 1.0f;
        heightScaleFactor = 1.0f;
        graphics = new HashSet<>();
    }

    public void clear()
    {
        synchronized(lock) {
            for(Graphic graphic : graphics)
            {
                graphic.release();
            }
            graphics.clear();
        }
        // postInvalidate rather than invalidate, so clear may be called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // Skips scaling while either preview dimension is zero, which avoids dividing by zero;
            // a 1080 px wide view over a 720 px preview gives a width factor of 1.5.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScaleFactor = (float) getWidth() / (float) previewWidth;
                heightScaleFactor = (float) getHeight() / (float) previewHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
