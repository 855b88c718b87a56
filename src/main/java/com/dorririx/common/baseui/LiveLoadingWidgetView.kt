package com.dorririx.common.baseui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dorririx.common.R
import com.dorririx.common.extentions.applyTag
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.imageLoading.loadBackgroundImage
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.network.NetworkResult
import com.dorririx.dorririx_core_live.datalayer.agora.events.LoadingState
import com.dorririx.dorririx_core_live.datalayer.agora.events.ReconnectingState
import com.dorririx.dorririx_core_live.datalayer.agora.events.UnreachableState
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import databinding.LiveLoadingBinding
import listeners.ClickListener

/**
 * Full-screen loading, error and failure overlay for a live stream, driven by NetworkResult
 * states.
 */
class LiveLoadingWidgetView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {


    private var clickListener: ClickListener? = null
    private var imageUrls : LoadingImageData? = null
    val resourceProvider : ResourceProvider by lazy { ResourceProviderComponentHolder.get().resourceProvider() }
    private var binding: LiveLoadingBinding
    /**
     * Call this before setStateUi. The URLs are read only when a state is applied. With null data,
     * the backgrounds fall back to plain colours.
     */
    fun setImages(loadingViewImageUrls: LoadingImageData?){
        imageUrls = loadingViewImageUrls
    }

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        binding = LiveLoadingBinding.inflate(LayoutInflater.from(context),this,true)
        binding.closeButton.setOnClickListener {
            clickListener?.let { listener ->
                listener.onClick()
            }
        }
        binding.lottieAnimView.applyTag("calling")
    }

    /**
     * Success hides the view. Result types not listed here leave the current UI unchanged.
     */
    fun setStateUi(result : NetworkResult<*>){

        when(result){
            is NetworkResult.Failure -> {
                show()
                showUserImage()
                showOverlay()
                hideLoadingText()
            }
            is NetworkResult.Cancel -> {
                show()
                hideOverlay()
                showLoadingImage()
                setLoadingText(null)
            }
            is NetworkResult.Error -> {
                show()
                hideOverlay()
                showLoadingImage()
                setLoadingText(result.payload)
            }
            is NetworkResult.Success -> {
                hide()
            }
            else -> {
                //Do nothing
            }
        }
    }

    private fun showUserImage(){
        stopLottieAnimation()
        binding.userImage.hide()
        binding.lottieAnimView.visibility = View.GONE
    }

    private fun hideLoadingText(){
        binding.loadingText.hide()
    }

    private fun hideOverlay() {
        binding.overlay.visibility = View.GONE
    }

    private fun showLoadingImage(){
        binding.lottieAnimView.visibility = View.VISIBLE
        binding.userImage.show()
        binding.userImage.loadImage(imageUrls?.defaultUrl(),loadTransform = true)
        startLottieAnimation()
    }

    private fun showOverlay() {
        binding.overlay.visibility = View.VISIBLE
    }

    private fun startLottieAnimation(){
        // Posting queues the call on the view's message queue. Start and stop calls therefore run
        // in the order they were made, after the current state change.
        binding.lottieAnimView.post ({
            binding.lottieAnimView.u()
        })
    }

    private fun stopLottieAnimation(){
        binding.lottieAnimView.post ({
            binding.lottieAnimView.t()
        })
    }

    /**
     * Null shows the plain loading colour with no image. A URL shows the image over the overlay
     * colour.
     */
    private fun setLoadingBackground(imageUrl : String?){
        if(imageUrl == null){
            binding.userImageBackground.hide()
            binding.background.setBackgroundColor(resourceProvider.getColor(R.color.live_loading_bg))
        }else{
            binding.userImageBackground.show()
            // Clears any earlier image before the new load starts.
            binding.userImageBackground.setImageDrawable(null)
            binding.background.setBackgroundColor(resourceProvider.getColor(R.color.overlay_color))
            binding.userImageBackground.loadBackgroundImage(imageUrl)
        }
    }

    /**
     * LoadingState uses the loading URL. Any other or null payload uses the default URL.
     * Reconnecting and unreachable states never show an image.
     */
    private fun setLoadingText(data : Any?){
        val text = when(data){
            is LoadingState -> {
                setLoadingBackground(imageUrls?.loadingUrl())
                resourceProvider.getString(R.string.connecting_to_video_stream)
            }
            is ReconnectingState -> {
                setLoadingBackground(null)
                resourceProvider.getString(R.string.video_feed_is_on_hold)
            }
            is UnreachableState -> {
                setLoadingBackground(null)
                resourceProvider.getString(R.string.unable_to_reach_host)
            }

            else -> {
                setLoadingBackground(imageUrls?.defaultUrl())
                resourceProvider.getString(R.string.connecting_to_video_stream)
            }

        }
        binding.loadingText.show()
        binding.loadingText.text = text

    }

}
