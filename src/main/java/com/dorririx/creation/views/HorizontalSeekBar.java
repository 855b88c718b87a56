/*
 * Seek bar that paints its own flat track and progress fill, then lets the superclass draw the
 * thumb on top. Its colours come from a ResourceProvider taken from a shared component holder when
 * the field is initialised.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.creation.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class HorizontalSeekBar extends AppCompatSeekBar {

    private ResourceProvider colors = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    /* Rectangle reused for the track and the progress bar */
    private Rect progressRect;

    /* Paint reused for the track and the progress bar */
    private Paint paint;

    private int trackHeight = DimensionUtils.dpToPx(4f);

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SRC_IN tints the thumb drawable with the violet colour while keeping the drawable's
        // shape.
        getThumb().setColorFilter(colors.getColor(R.color.violet_bar_paint), PorterDuff.Mode.SRC_IN);
        progressRect = new Rect();
        paint = new Paint();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // The full track runs between the two thumb offsets and is centred vertically; with a
        // height of 48 and an 8 px track it spans y 20 to 28.
        progressRect.set(getThumbOffset() + 0, getHeight() / 2 - trackHeight / 2, getWidth()
                - getThumbOffset(), getHeight() / 2 + trackHeight / 2);
        paint.setColor(colors.getColor(com.dorririx.common.R.color.white_o_30));
        canvas.drawRect(progressRect, paint);

        // The fill width uses integer maths and divides by 100, so progress 50 in a 500 px bar
        // with offset 20 ends at 460 * 50 / 100 + 20 = 250.
        progressRect.set(getThumbOffset() + 0, getHeight() / 2 - trackHeight / 2, ((getWidth() - 2 * getThumbOffset())
                * getProgress() / 100) + getThumbOffset(), getHeight() / 2 + trackHeight / 2);
        paint.setColor(colors.getColor(R.color.violet_bar_paint));
        canvas.drawRect(progressRect, paint);

        // Called last so the thumb is drawn above the track and the fill.
        super.onDraw(canvas);
    }

}
