/*
 * Returns a newly constructed LottieUrlMap on every invocation.
 */
package com.dorririx.lib_vibe_ui.presentation

import app.creation.LottieUrlMap

internal object LottieExtFactory : Function0<LottieUrlMap> {
    override fun invoke(): LottieUrlMap {
        return LottieUrlMap()
    }
}
