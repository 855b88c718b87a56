package com.dorririx.creation.util

import android.view.View

/**
 * Shows and hides the creation screens' views with a fade and a slide.
 */
object ViewClickBinder {

    /** Fades the view in from [fromAlpha] while it slides to [toTranslationY]. */
    @JvmStatic
    fun showWithAnimation(view: View, durationMs: Long, fromAlpha: Float, toTranslationY: Float) {
        view.animate().cancel()
        view.alpha = fromAlpha
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).translationY(toTranslationY).setDuration(durationMs).start()
    }

    /** Fades the view out to [toAlpha] while it slides to [toTranslationY], then hides it. */
    @JvmStatic
    fun hideWithAnimation(view: View, durationMs: Long, toAlpha: Float, toTranslationY: Float) {
        view.animate().cancel()
        view.animate().alpha(toAlpha).translationY(toTranslationY).setDuration(durationMs)
            .withEndAction { view.visibility = View.GONE }.start()
    }

    /** Moves the view to ([translationX], [translationY]) and scales it to [scaleX] x [scaleY]. */
    @JvmStatic
    fun animateView(view: View, durationMs: Long, translationX: Float, translationY: Float, scaleX: Float, scaleY: Float) {
        view.animate().cancel()
        view.animate().translationX(translationX).translationY(translationY).scaleX(scaleX).scaleY(scaleY)
            .setDuration(durationMs).start()
    }

    /** Hands the clicks of the views with the given ids under [root] to one listener. */
    @JvmStatic
    fun bindClicks(root: View, ids: List<Int>, listener: View.OnClickListener) {
        ids.forEach { root.findViewById<View>(it)?.setOnClickListener(listener) }
    }
}
