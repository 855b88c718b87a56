/*
 * Offers shared helpers that fade and scale views with property animators. animateVisibility is
 * the entry point. It fades a view in or out over the default 500 ms using createAlphaAnimator. On
 * a fade out it also attaches hideWhenTransparent, so the view becomes GONE only once it is fully
 * transparent. The two create methods only build and configure an ObjectAnimator, so callers must
 * call start() themselves.
 */
package com.dorririx.core.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator

class LayoutScaleInfo {
    companion object {
        private val DEFAULT_DURATION = 500

        fun getDefaultDuration(): Int {
            return DEFAULT_DURATION
        }

        /**
         * A null view is ignored. Visibility values other than VISIBLE and GONE, such as
         * INVISIBLE, do nothing beyond clearing the animation.
         */
        fun animateVisibility(view: View?, newVisibility: Int) {
            if (view == null) {
                return
            }
            // clearAnimation stops a view Animation set on the view. ObjectAnimators started by
            // earlier calls are separate objects and are not touched by it.
            view.clearAnimation()
            if (newVisibility == View.VISIBLE) {
                view.clearAnimation()
                // The view is made visible before the 0 to 1 fade so that the rising alpha can be
                // seen.
                view.visibility = View.VISIBLE
                createAlphaAnimator(view, 0f, 1f, null, getDefaultDuration(), null).start()
            } else if (newVisibility == View.GONE) {
                createAlphaAnimator(view, 1f, 0f, null, getDefaultDuration(), ValueAnimator.AnimatorUpdateListener { animation -> hideWhenTransparent(view, animation) }).start()
            }
        }

        private fun hideWhenTransparent(view: View, animation: ValueAnimator) {
            val alphaAnimated = animation.animatedValue as Float
            // The last frame of the 1 to 0 fade reports the end value 0f, so GONE is applied at
            // the end. A fade cancelled before then leaves the view VISIBLE at partial alpha.
            if (alphaAnimated == 0f) {
                view.visibility = View.GONE
            }
        }

        /**
         * A null interpolator or listener leaves the animator's default in place, and the duration
         * is in milliseconds.
         */
        fun createAlphaAnimator(view: View, originalAlpha: Float, newAlpha: Float, interpolator: Interpolator?, duration: Int,
                                onAnimationUpdateListener: ValueAnimator.AnimatorUpdateListener?): ObjectAnimator {
            val pvh = PropertyValuesHolder.ofFloat(View.ALPHA, originalAlpha, newAlpha)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvh)
            if (onAnimationUpdateListener != null) {
                objectAnimator.addUpdateListener(onAnimationUpdateListener)
            }
            if (interpolator != null) {
                objectAnimator.interpolator = interpolator
            }
            objectAnimator.duration = duration.toLong()
            return objectAnimator
        }

        fun createScaleAnimator(view: View, originalScale: Float, newScale: Float, interpolator: Interpolator?, duration: Int,
                                onAnimationUpdateListener: ValueAnimator.AnimatorUpdateListener?): ObjectAnimator {
            // Both axes share the same start and end values, so the view scales evenly. For
            // example, 1f to 0.5f halves width and height together.
            val pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, originalScale, newScale)
            val pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, originalScale, newScale)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhSX, pvhSY)
            if (onAnimationUpdateListener != null) {
                objectAnimator.addUpdateListener(onAnimationUpdateListener)

            }
            if (interpolator != null) {
                objectAnimator.interpolator = interpolator
            }
            objectAnimator.duration = duration.toLong()
            return objectAnimator
        }
    }
}
