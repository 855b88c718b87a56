/*
 * Image view that stores one caller-supplied string id beside its image; nothing here reads or
 * sets it except the getter and setter.
 */
package com.dorririx.appComponent.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {
    private String loadedId;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public String getLoadedId() {
        return loadedId;
    }

    public void setLoadedId(String loadedId) {
        this.loadedId = loadedId;
    }
}
