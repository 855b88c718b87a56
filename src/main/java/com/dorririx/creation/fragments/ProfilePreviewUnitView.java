/*
 * A FrameLayout with no behaviour of its own, which layout inflation can build through the
 * context-and-attributes constructor.
 */
package com.dorririx.creation.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePreviewUnitView extends FrameLayout {
    public ProfilePreviewUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
