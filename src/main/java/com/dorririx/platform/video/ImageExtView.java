/*
 * An image view with a public thumbId field; VideoPlayerView sets it after showing a thumbnail and
 * checks it to skip reloading the same one.
 */
package com.dorririx.platform.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageExtView extends AppCompatImageView {
    public String thumbId;

    public ImageExtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
