/*
 * Position in dp, gradient colour pair and rotation for one background square.
 */
package com.dorririx.lib_vibe_ui.loader

data class BackgroundStickyModel(
    val x: Float,
    val y: Float,
    val colors: Pair<String, String>,
    val rotation: Float
)
