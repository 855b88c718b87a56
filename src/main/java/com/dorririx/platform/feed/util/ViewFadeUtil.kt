package com.dorririx.platform.feed.util

import android.view.View

/** Fades views together (the trailer preview's overlay while its video is held). */
object ViewFadeUtil {
    fun fade(duration: Long, from: Float, to: Float, views: List<View>) {
        views.forEach { view ->
            view.alpha = from
            view.animate().alpha(to).setDuration(duration).start()
        }
    }
}
