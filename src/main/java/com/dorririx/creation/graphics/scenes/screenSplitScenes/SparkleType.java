/*
 * Links each sparkle kind to a drawable resource id, which getInt returns.
 */
package com.dorririx.creation.graphics.scenes.screenSplitScenes;

import com.dorririx.creation.R;

enum SparkleType {
    SPARKLE(R.drawable.bigsparkle);

    int id;

    SparkleType(int id) {
        this.id = id;
    }

    public int getInt() {
        return id;
    }
}
