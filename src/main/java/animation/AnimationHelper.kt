package animation

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import com.dorririx.common.extentions.setLottieAnimation

/** Plays a named animation (an AnimationUrls key) on a Lottie view, once or looping. */
object AnimationHelper {

    fun play(view: LottieAnimationView, name: String, loop: Boolean) {
        view.play(name, loop)
    }
}

fun LottieAnimationView.play(name: String, loop: Boolean) {
    setLottieAnimation(name)
    repeatCount = if (loop) ValueAnimator.INFINITE else 0
    playAnimation()
}
