/*
 * Launches a coroutine in the given scope that sets a flag the first time it runs; later runs
 * leave it set.
 */
package com.dorririx.banner_ads_impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BannerAdAnimation {
    private var heightAnimated = false

    fun animateHeightFromTo(scope: CoroutineScope) {
        scope.launch {
            if (!heightAnimated) {
                heightAnimated = true
            }
        }
    }
}
