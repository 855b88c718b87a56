/*
 * Immutable holder for the stage-flavour flag, the analytics-logging flag and an optional user id.
 */
package com.shop.injector

data class CoponaConfig(
    val isStageFlavour: Boolean,
    val logAnalytics: Boolean,
    val userId: String?
)
