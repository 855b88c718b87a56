/*
 * Extension functions that animate Android views with ObjectAnimator: scale, Y position, X
 * translation, alpha and rotation. Each function builds an animator from PropertyValuesHolders and
 * sets its duration, interpolator, delay and repeat mode. It then attaches lambdas through
 * addAnimatorCallbacks and starts the animator at once. Every end callback here clears that
 * animator's listeners. The scale-and-reverse function calls itself from its end callback, with
 * the factors swapped, to play the return leg.
 */
package com.dorririx.platform.extensions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Wraps optional lambdas in one AnimatorListener and skips any that are null. Cancel has no
 * handler, but Android still calls onAnimationEnd after a cancel, so onEnd runs in that case too.
 */
fun ObjectAnimator.addAnimatorCallbacks(
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onRepeat: (() -> Unit)? = null) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) { onRepeat?.invoke() }
        override fun onAnimationEnd(animator: Animator) { onEnd?.invoke() }
        override fun onAnimationCancel(animator: Animator) { }
        override fun onAnimationStart(animator: Animator) { onStart?.invoke() }
    })
}

/**
 * Scales the view on both axes with an accelerating curve. bringToFront keeps the enlarged view
 * drawn above its siblings. When isReverse is set, the end callback starts a second call with the
 * factors swapped and reverseAfterDuration as its delay; that call keeps the default isReverse of
 * false, so the sequence stops there. Example: factors 1 to 1.5 with reverseAfterDuration 200 grow
 * to 1.5, wait 200 ms, shrink back to 1, and only then run onAnimEnded.
 */
fun View.animateScaleAndReverseAfterSpecifiedDuration(
        duration: Long, scaleStartFactor: Float =
        1f, scaleEndFactor: Float, startDelay: Long,
        isReverse: Boolean = false, reverseAfterDuration: Long = 0,
        pivotX: Float = 0f, pivotY: Float = 0f,
        onAnimEnded: (() -> Unit)? = null, onAnimStarted: (() -> Unit)? = null,
        onReverseAnimStart: (() -> Unit)? = null) {
    bringToFront()
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scaleStartFactor, scaleEndFactor),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleStartFactor, scaleEndFactor))
    objectAnimator.startDelay = startDelay
    objectAnimator.duration = duration
    objectAnimator.interpolator = AccelerateInterpolator()
    objectAnimator.addAnimatorCallbacks(onStart = { onAnimStarted?.invoke() }, onEnd = {
        if (isReverse) {
            // The second leg builds its own animator, so this finished one drops its listener
            // before handing over.
            objectAnimator.removeAllListeners()
            // Run the inverse scale, delayed by reverseAfterDuration
            animateScaleAndReverseAfterSpecifiedDuration(duration,
                    scaleEndFactor, scaleStartFactor, reverseAfterDuration,
                    pivotX = pivotX, pivotY = pivotY,
                    onAnimEnded = onAnimEnded, onAnimStarted = { onReverseAnimStart?.invoke() })
        } else {
            objectAnimator.removeAllListeners()
            onAnimEnded?.invoke()
        }
    })
    // The pivot is set before start so scaling happens around this point in the view's own pixels.
    // The default (0, 0) is the top-left corner.
    this.pivotX = pivotX
    this.pivotY = pivotY
    objectAnimator.start()
}

/**
 * Animates View.Y, the absolute position within the parent, not a translation offset. The motion
 * decelerates toward endY.
 */
fun View.animateYTranslation(startY: Float, endY: Float, duration: Long, onAnimEnded: (() -> Unit)? = null) {
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.Y, startY, endY))
    objectAnimator.duration = duration
    objectAnimator.interpolator = DecelerateInterpolator()
    objectAnimator.addAnimatorCallbacks(onEnd = {
        onAnimEnded?.invoke()
        objectAnimator.removeAllListeners()
    })
    objectAnimator.start()
}

/**
 * repeatCount 1 with REVERSE plays the scale forward and then back, so the total time is twice
 * duration. Example: 1 to 0.9 with duration 100 shrinks for 100 ms, then grows back for 100 ms,
 * then calls onAnimEnded.
 */
fun View.buttonClickPressedAnim(duration: Long,
                                scaleStartFactor: Float = 1f, scaleEndFactor: Float,
                                interpolator: Interpolator = DecelerateInterpolator(),
                                repeatBgChangeDrawable: Int? = null, onAnimEnded: (() -> Unit)? = null) {
    bringToFront()
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scaleStartFactor, scaleEndFactor),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleStartFactor, scaleEndFactor))
    objectAnimator.duration = duration
    objectAnimator.interpolator = interpolator
    objectAnimator.repeatCount = 1
    objectAnimator.repeatMode = ValueAnimator.REVERSE
    objectAnimator.addAnimatorCallbacks(onEnd = {
        objectAnimator.removeAllListeners()
        onAnimEnded?.invoke()
    }, onRepeat = {
        repeatBgChangeDrawable?.let { background = ContextCompat.getDrawable(context, repeatBgChangeDrawable) }
    })
    objectAnimator.start()
}

/**
 * Fades from alphaFrom to alphaTo and back, with no interpolator set, so the animator's default
 * curve applies. At the turning point, while the text is faded, it swaps the start drawable and
 * the text if either is given.
 */
fun TextView.fadeAndUpdateTextWithAlpha(
        alphaFrom: Float, alphaTo: Float, duration: Long, startDrawable: Int?, textToChange: String?) {
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.ALPHA, alphaFrom, alphaTo))
    objectAnimator.duration = duration
    objectAnimator.repeatCount = 1
    objectAnimator.repeatMode = ValueAnimator.REVERSE
    objectAnimator.addAnimatorCallbacks(onRepeat = {
        startDrawable?.let {
            // The zeros clear any top, end and bottom compound drawables.
            setCompoundDrawablesWithIntrinsicBounds(startDrawable, 0, 0, 0) }
        textToChange?.let { text = textToChange }
    })
    objectAnimator.start()
}

fun View.handleAlphaAnimation(alphaFrom: Float, alphaTo: Float, duration: Long, startDelay: Long = 0, onAnimEnded: (() -> Unit)? = null) {
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.ALPHA, alphaFrom, alphaTo))
    objectAnimator.duration = duration
    objectAnimator.startDelay = startDelay
    objectAnimator.addAnimatorCallbacks(onEnd = {
        onAnimEnded?.invoke()
        objectAnimator.removeAllListeners()
    })
    objectAnimator.start()
}



/**
 * RESTART with one repeat plays the grow-to-2x-and-fade run twice. Between runs the view jumps
 * back to scale 1 and alpha 1. startDelay applies only once, so a duration of 300 ends about 600
 * ms after the delay.
 */
fun View.scaleAndFadeWithAlphaAnimation(startDelay: Long, duration: Long, onAnimEnded: (() -> Unit)? = null) {
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f))
    objectAnimator.duration = duration
    objectAnimator.interpolator = DecelerateInterpolator()
    objectAnimator.startDelay = startDelay
    objectAnimator.repeatCount = 1
    objectAnimator.repeatMode = ValueAnimator.RESTART
    objectAnimator.addAnimatorCallbacks(onEnd = {
        onAnimEnded?.invoke()
        objectAnimator.removeAllListeners()
    })
    objectAnimator.start()
}

/**
 * Grows to 1.2x while rotating 45 degrees, then reverses to 1x and 0 degrees. No pivot is set
 * here, so it uses the view's current pivot.
 */
fun View.scaleAndRotateAnimation(startDelay: Long, duration: Long, onAnimEnded: (() -> Unit)? = null) {
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f),
            PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 45f))
    objectAnimator.duration = duration
    objectAnimator.interpolator = DecelerateInterpolator()
    objectAnimator.startDelay = startDelay
    objectAnimator.repeatCount = 1
    objectAnimator.repeatMode = ValueAnimator.REVERSE
    objectAnimator.addAnimatorCallbacks(onEnd = {
        onAnimEnded?.invoke()
        objectAnimator.removeAllListeners()
    })
    objectAnimator.start()
}

/**
 * Animates translationX, an offset from the view's layout position, unlike the absolute View.Y
 * used in animateYTranslation.
 */
fun View.translateViewHorizontally(startX: Float, endX: Float, duration: Long, onAnimEnded: (() -> Unit)? = null) {
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX))
    objectAnimator.duration = duration
    objectAnimator.interpolator = DecelerateInterpolator()
    objectAnimator.startDelay = objectAnimator.startDelay
    objectAnimator.addAnimatorCallbacks(onEnd = {
        onAnimEnded?.invoke()
        objectAnimator.removeAllListeners()
    })
    objectAnimator.start()
}
