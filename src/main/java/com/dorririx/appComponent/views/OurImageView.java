/*
 * AppCompatImageView subclass adding no behavior; only the XML-inflation constructor exists.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OurImageView extends AppCompatImageView {

    public OurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
