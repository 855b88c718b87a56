/*
 * Slides and fades one view out of and back into place. hideFilters moves it down by its own
 * height to transparent and marks it hidden once the animation ends. showFilters makes it visible
 * at the start and animates it back to offset zero and full opacity. Each call also runs a shared
 * float animator between 0.7 and 1.0, whose values go to onAnimatedValue. The hiding flag links
 * the two calls so that a show can interrupt a hide that is still running.
 */
package com.dorririx.creation.util.cameraFragmentHelpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show

class EffectsFilterVisibilityAnimationHelper(preCreationFXView: View) {
    val view = preCreationFXView
    private var effectViews = arrayOf<View>()
    private var hiding = false
    /**
     * This is created on first use and reused by every call. NONE skips locking, so all calls must
     * come from one thread.
     */
    private val valueAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ValueAnimator().apply {
            duration = 200
            removeAllUpdateListeners()
            addUpdateListener(animatorUpdateListener)
        }
    }

    private val animatorUpdateListener by lazy(LazyThreadSafetyMode.NONE) {
        lambda@ { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            onAnimatedValue(value)
        }
    }

    fun onAnimatedValue(value: Float) {
    }

    private val closeEffectsFiltersAnimatorListenerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                hiding = false
                view.hide()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }
        }
    }

    private val openEffectsFiltersAnimatorListenerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view.show()
            }
        }
    }

    private fun animateView(translationY: Float,
                            alpha: Float,
                            duration: Long,
                            listener: Animator.AnimatorListener?) {
        view.animate()
                .translationY(translationY)
                .alpha(alpha)
                .setDuration(duration)
                .setInterpolator(AccelerateInterpolator())
                .setListener(listener)
                .start()
    }

    private fun animateValues(from : Float, to: Float) {
        valueAnimator.apply {
            setFloatValues(from, to)
            start()
        }
    }

    fun hideFilters() {
        if ( view.visibility == View.GONE) return
        hiding = true
        animateValues(  0.7f, 1.0f)
        // The target offset is the view height at call time: a 300 px view is pushed 300 px down
        // while alpha goes to 0 over 200 ms.
        animateView(view.height.toFloat(), 0f, 200, closeEffectsFiltersAnimatorListenerAdapter)
    }

    fun showFilters() {
        // During a hide the view is still VISIBLE, so the hiding flag lets a show reverse it; only
        // a fully shown view returns early.
        if (  view.visibility == View.VISIBLE && !hiding) return
        hiding = false
        animateValues(  1.0f, 0.7f)
        animateView(0f, 1f, 300, openEffectsFiltersAnimatorListenerAdapter)
    }
}
