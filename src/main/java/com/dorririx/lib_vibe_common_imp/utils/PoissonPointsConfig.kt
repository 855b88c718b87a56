package com.dorririx.lib_vibe_common_imp.utils

/**
 * Settings for PoissonPointsGeneratorImpl; spaceSize is the starting side of a plane centered on
 * the origin.
 */
data class PoissonPointsConfig(
    val radius: Int,
    val spaceSize: Int,
    val numSamplesBeforeRejection: Int,
    val spaceExpansionValue: Int
)
