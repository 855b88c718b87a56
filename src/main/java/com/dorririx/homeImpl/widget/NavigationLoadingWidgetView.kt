/*
 * Full-screen loading and error panel that switches among an animated loading state, a generic
 * retry view and restricted-content notices. Callers can drive it directly, or it can follow
 * Result2 updates arriving through onInfoChanged. Those updates are mapped to a
 * LoadingWidgetConfig and applied by applyWidgetConfig, which toggles child visibility and
 * restarts the animation. Animation start and stop are posted to the animation view, so they run
 * later on the UI thread in the order queued. Button taps are forwarded to an optional
 * LifecycleListener set through setWidgetListener; with none set, taps do nothing.
 */
package com.dorririx.homeImpl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.paging.LoadState
import vibe.canvas.CanvasInfoListener
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.platform.base.extentions.visibleIf
import com.dorririx.homeImpl.model.RestrictedContentException
import com.dorririx.homeImpl.util.BlockedWords
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import ui.binding.WidgetNavigationLoadingBinding
import app.listener.LifecycleListener
import app.navigation2.LoadingWidgetConfig
import resource.ResourceProvider
import app.state2.Result2
import app.stickynote.StickyNoteContract

class NavigationLoadingWidgetView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), CanvasInfoListener {
    private val binding: WidgetNavigationLoadingBinding
    private var listener: LifecycleListener? = null

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    /**
     * Inflates with attachToRoot true so the children are added to this LinearLayout, then wires
     * the four action buttons, each to its own listener callback.
     */
    init {
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding = WidgetNavigationLoadingBinding.inflate(LayoutInflater.from(context), this, true)
        binding.retryButton.setOnClickListener {
            this.onRetryClicked()
        }
        binding.feedNotAvailable.actionButton.setOnClickListener {
           this.onFeedRetryClicked()
        }
        binding.liveGscError.actionButton.setOnClickListener {
            this.onLiveRetryClicked()
        }
        binding.liveNotAvailable.actionButton.setOnClickListener {
            this.onOtherClicked()
        }
    }

    /**
     * The generic retry button reports onComplete, the feed and live-error buttons report onStart,
     * and the live-not-available button reports onStop.
     */
    private fun onRetryClicked() {
        listener?.onComplete()
    }

    private fun onFeedRetryClicked() {
        listener?.onStart()
    }

    private fun onLiveRetryClicked() {
        listener?.onStart()
    }

    private fun onOtherClicked() {
        listener?.onStop()
    }

    private fun playLoadingAnimation() {
        // A fresh caption is picked from BlockedWords on every start, and random() throws if that
        // list is empty.
        binding.loadingText.text = BlockedWords.wordList.random()
        binding.lottieAnimView.playAnimation()
    }

    private fun stopLoadingAnimation() {
        binding.lottieAnimView.cancelAnimation()
    }

    // Type 1 shows the feed notice and hides the live one, type 2 the other way round
    private fun setRestrictedContentVisibility(restrictedContentException: RestrictedContentException) {
        // Any other type leaves both notices as they were.
        when (restrictedContentException.type) {
            1 -> {
                binding.feedNotAvailable.layoutFeedNotAvailable.show()
                binding.liveNotAvailable.layoutLiveNotAvailable.hide()
            }
            2 -> {
                binding.feedNotAvailable.layoutFeedNotAvailable.hide()
                binding.liveNotAvailable.layoutLiveNotAvailable.show()
            }
        }
    }


    override fun onInfoChanged(value: Result2<StickyNoteContract>?) {
        // Success and null values are ignored, leaving whatever is currently shown.
        when (value) {
            is Result2.Error<*> -> {
                // An error without an exception becomes a plain Exception, so LoadState.Error
                // always gets a non-null cause.
                applyWidgetConfig(LoadingWidgetConfig(LoadState.Error(value.exception ?: Exception())))
            }
            is Result2.Loading -> applyWidgetConfig(LoadingWidgetConfig(LoadState.Loading))
            else -> Unit
        }
    }

    fun showError(exception: Exception? = null) {
        // For restricted content only the notices are switched; the animation and retry group keep
        // their current state.
        if (exception is RestrictedContentException) {
            setRestrictedContentVisibility(exception)
        } else {
            // For any other error, all notices are hidden and the animation is stopped before the
            // generic retry group is shown.
            binding.liveGscError.layoutLiveGscError.hide()
            binding.feedNotAvailable.layoutFeedNotAvailable.hide()
            binding.liveNotAvailable.layoutLiveNotAvailable.hide()
            stopLoading()
            binding.lottieAnimView.visibility = View.GONE
            binding.loadingText.visibility = View.GONE
            binding.retyViewGroup.visibility = View.VISIBLE
        }
    }

    fun showContent() {
        stopLoading()
        binding.retyViewGroup.visibility = View.GONE
        binding.lottieAnimView.visibility = View.VISIBLE
        binding.loadingText.visibility = View.VISIBLE
    }

    fun startLoading() {
        // Posting defers the call to the UI thread's queue, so a start and a stop requested back
        // to back run in that order after the current work.
        binding.lottieAnimView.post {
            playLoadingAnimation()
        }
    }

    fun showLoading() {
        visibility = View.VISIBLE
        binding.lottieAnimView.visibility = View.VISIBLE
        binding.loadingText.visibility = View.VISIBLE
        binding.retyViewGroup.visibility = View.GONE
        startLoading()
    }

    fun stopLoading() {
        binding.lottieAnimView.post {
            stopLoadingAnimation()
        }
    }

    fun hideLoading() {
        visibility = View.GONE
        binding.lottieAnimView.visibility = View.GONE
        binding.loadingText.visibility = View.GONE
        stopLoading()
    }

    fun setWidgetListener(listener: LifecycleListener?) {
        this.listener = listener
    }

    fun applyWidgetConfig(widgetConfig: LoadingWidgetConfig) {
        // Makes the whole widget visible first, because hideLoading may have set it to GONE.
        visibleIf(true)
        val loadState = widgetConfig.loadState
        // Loading shows the animation and caption, Error shows the retry group, and NotLoading
        // hides all three; the animation is started for every state, even when its view is hidden.
        binding.lottieAnimView.visibleIf(loadState is LoadState.Loading)
        binding.loadingText.visibleIf(loadState is LoadState.Loading)
        binding.retyViewGroup.visibleIf(loadState is LoadState.Error)
        startLoading()
    }
}
