package com.dorririx.creation.graphics.gles;

/**
 * Plain enum with no data; ordinals follow declaration order.
 */
public enum Utils$DisplayType {
    FULL_SCREEN_CAMERA,
    AV_CAMERA,
    LIVE_GRID,
    DUAL_CAM
}
