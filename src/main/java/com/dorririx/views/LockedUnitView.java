/*
 * Inflates a locked placeholder card, sizes its lock icon text from the first LockedUnitStyleable
 * attribute, falling back to 30, and sends taps anywhere on the card to a LockedClickListener.
 */
package com.dorririx.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorririx.android.R;
import com.dorririx.placeholder.LockedUnitStyleable;

public class LockedUnitView extends FrameLayout {
    ////////////////////////////////////////////////////////////////////////////////////////////
    // initializers & constructors
    ////////////////////////////////////////////////////////////////////////////////////////////
    public LockedUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.locked_unit_view, this, true);

        UniversalTextView miniLockTextView = (UniversalTextView)findViewById(R.id.locked_view_lock_icon);
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                attrs,
                LockedUnitStyleable.LockedUnitView,
                0, 0);

        // recycle sits in finally so the styled attributes are returned even if reading or sizing
        // throws.
        try {
            // Index 0 is the first attribute of LockedUnitStyleable.LockedUnitView; when the
            // layout leaves it out, 30 is used.
            int miniLockSize = styledAttrs.getInteger(0, 30);
            miniLockTextView.setTextSize(miniLockSize);
        } finally {
            styledAttrs.recycle();
        }

        setOnClickListener(new LockedClickListener(this));
    }
}
