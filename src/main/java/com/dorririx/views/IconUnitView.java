/*
 * A text view that applies AppHelper.iconFont in each of its three constructors, so icon glyph
 * text renders in that font wherever the view is inflated or created.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;

import com.dorririx.utils.AppHelper;

public class IconUnitView extends UniversalTextView {

    public IconUnitView(Context context) {
        super(context);
        this.setTypeface(AppHelper.iconFont);
    }

    public IconUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(AppHelper.iconFont);
    }

    public IconUnitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(AppHelper.iconFont);
    }

}
