package com.dorririx.lib_vibe_common_imp.utils

/**
 * Settings for PoissonPointsGeneratorImpl; boundsWidth is the starting side of a plane centered on
 * the origin, and each expansion grows it by half of boundsHeight.
 */
data class PoissonPointsConfig(
    val minDistance: Int,
    val boundsWidth: Int,
    val maxAttempts: Int,
    val boundsHeight: Int
)
