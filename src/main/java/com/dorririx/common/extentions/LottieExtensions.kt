package com.dorririx.common.extentions

import com.airbnb.lottie.LottieAnimationView

/**
 * Loads the animation named by an AnimationUrls key from its url; a name with no url leaves the
 * view as it is.
 */
fun LottieAnimationView.setLottieAnimation(name: String) {
    AnimationUrls().urlMap[name]?.let { setAnimationFromUrl(it) }
}
