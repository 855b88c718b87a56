package com.dorririx.creation.graphics.gles;

/**
 * The renderer's shared types.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Plain enum with no data; ordinals follow declaration order.
     */
    public enum DisplayType {
        FULL_SCREEN_CAMERA,
        AV_CAMERA,
        LIVE_GRID,
        DUAL_CAM
    }
}
