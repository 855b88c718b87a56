package com.dorririx.homeImpl.util

import android.view.animation.Animation

/** An animation listener for callers that act on the animation's end only; the rest do nothing. */
open class AnimationEndAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
