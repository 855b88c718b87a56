/*
 * An image view that also holds one string id, which other code sets and reads through the getter
 * and setter below.
 */
package com.dorririx.platform.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {
    /**
     * Null until setLoadedId is called; nothing in this class reads or changes it.
     */
    private String loadedId;

    public String getLoadedId() {
        return loadedId;
    }

    public void setLoadedId(String loadedId) {
        this.loadedId = loadedId;
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
