/*
 * Lets a view show a gift image and then play a grow-in animation on it: showGift loads the image
 * while the view is hidden, and startAnimation reveals it.
 */
package com.dorririx.core.gifting

import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.imageLoading.loadImageWithDefaults
import kotlinx.coroutines.delay

interface BaseGiftAnimationView {
    suspend fun startAnimation(){
       giftView.apply {
           scaleX = 0.6f
           scaleY = 0.6f
           show()
           animate().setDuration(1500).scaleX(1f).scaleY(1f).setInterpolator(AccelerateDecelerateInterpolator()).start()
           // Waiting 100 ms past the 1500 ms animation lets the scale finish before the view is
           // hidden.
           delay(1600)
           hide()
       }
    }

    fun showGift(giftAnimationModel: GiftAnimationModel) {
        giftView.hide()
        giftView.loadImageWithDefaults(giftAnimationModel.imgUrl)
    }

    val giftView: ImageView
}
