/*
 * Shows one filmstrip frame: bindFrame copies a FrameInfo's width, bitmap and type onto the view,
 * and the type picks the corner rounding and the strokes.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dorririx.common.baseui.RoundedCornerImageView;
import com.dorririx.creation.RAVFoundation.FrameInfo;

public class TimelineFrameView extends RoundedCornerImageView {
    public TimelineFrameView(Context context, AttributeSet attr) {
        super(context, attr);
        setMultiStrokeEnabled(true);
    }

    public void bindFrame(FrameInfo frameInfo) {
        // A null frame leaves the view unchanged.
        if (frameInfo == null) {
            return;
        }

        // Resets the layout width, which triggers a relayout, only when the current width differs
        // from the frame's.
        if (getWidth() != frameInfo.getFrameWidth()) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = frameInfo.getFrameWidth();
            setLayoutParams(params);
        }

        // A missing or recycled bitmap keeps the image already shown.
        if (frameInfo.getBitmap() != null && !frameInfo.getBitmap().isRecycled()) {
            setImageBitmap(frameInfo.getBitmap());
        }

        // corner and stroke styling depends on the frame's position type
        switch (frameInfo.getType()) {
            // Types outside -1 to 3 match no case and keep the earlier styling.
            case -1:
                setCornerType(-1);
                setStrokeTypes(-1);
                break;
            case 0:
                setCornerType(1);
                setStrokeTypes(1, 5, 7, 2, 4);
                break;
            case 1:
                setCornerType(3);
                setStrokeTypes(3, 6, 8, 2, 4);
                break;
            case 2:
                setCornerType(-1);
                setStrokeTypes(2, 4);
                break;
            case 3:
                setCornerType(0);
                setStrokeTypes(0);
                break;
        }
    }
}
