/*
 * Full-screen loading and error widget for a paged list: it shows a random loading phrase with a
 * Lottie animation, a generic retry group, or one of three dedicated panels (feed not available,
 * live not available, live GSC error). State arrives through three routes: paging LoadState in
 * updateLoadStates, LoadingWidgetConfig via applyWidgetConfig or onWidgetEvent, and Result2 via
 * onResultChanged. Each route sets the child visibilities directly. Animation start and stop are
 * posted to the Lottie view rather than run inline, so they execute after the current visibility
 * changes. Button clicks are forwarded to the ActionListener set through setListener.
 */
package com.dorririx.platform.navigation.presentation.recycleview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.paging.LoadState
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import common.util.setVisible
import com.dorririx.platform.navigation.data.datasource.EmptyResponseException
import com.dorririx.platform.navigation.data.datasource.RestrictedContentException
import rx.ActionOneArgCallback
import ui.binding.WidgetNavigationLoadingBinding
import listeners.ActionListener
import listeners.ListenerBase
import resource.ResourceProvider
import app.state2.Result2
import app.stickynote.StickyNoteContract
import app.navigation2.LoadingWidgetConfig
import com.dorririx.homeImpl.util.BlockedWords
import lifecycle.WidgetLifecycle
import widget.LiveWidget
import stream.StreamConfig
import widgetlistener.ListenerHolder

class NavigationLoadingWidgetView(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), LiveWidget,ListenerHolder {

    /**
     * Null until setListener is called; clicks before then are silently dropped by the safe calls.
     */
    private var listener:ActionListener? = null
    private var binding: WidgetNavigationLoadingBinding
    override val widgetLifecycle: WidgetLifecycle? = null
    /**
     * Resolved on first use, which only happens when an EmptyResponseException has no UI message.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding = WidgetNavigationLoadingBinding.inflate(LayoutInflater.from(context), this, true)
        // The general retry button calls onRetry, while the feed and live panel buttons both call
        // onRetryRequested.
        binding.retryButton.setOnClickListener(::onRetryClicked)
        binding.feedNotAvailable.actionButton.setOnClickListener(::onFeedRetryClicked)
        binding.liveGscError.actionButton.setOnClickListener(::onLiveRetryClicked)
        binding.liveNotAvailable.actionButton.setOnClickListener(::onLiveNotAvailableClicked)
    }

    private fun onRetryClicked(view: View) {
        listener?.onRetry()
    }

    private fun onFeedRetryClicked(v: View) {
        listener?.onRetryRequested()
    }
    private fun onLiveRetryClicked(v: View) {
        listener?.onRetryRequested()
    }

    private fun onLiveNotAvailableClicked(v: View) {
        listener?.onLiveNotAvailableRequested()
    }

    private fun startLoadingAnimation() {
        // A new phrase is picked from the word list on every start; random() throws
        // NoSuchElementException if the list is empty.
        binding.loadingText.text = BlockedWords.wordList.random()
        binding.lottieAnimView.playAnimation()
    }

    private fun stopLoadingAnimation() {
        binding.lottieAnimView.cancelAnimation()
    }

    // Type 1 shows the feed-not-available view, type 2 the live-not-available view
    private fun setRestrictedContentVisibility(exception: RestrictedContentException) {
        // Any other type matches neither branch, leaving both panels as they were.
        when (exception.type) {
            RestrictedContentException.FEED_EXCEPTION -> {
                binding.feedNotAvailable.layoutFeedNotAvailable.show()
                binding.liveNotAvailable.layoutLiveNotAvailable.hide()
            }
            RestrictedContentException.LIVE_EXCEPTION -> {
                binding.feedNotAvailable.layoutFeedNotAvailable.hide()
                binding.liveNotAvailable.layoutLiveNotAvailable.show()
            }
        }
    }

    override fun setListener(listener: ListenerBase) {
        // The cast throws ClassCastException for any ListenerBase that is not an ActionListener.
        setListener(listener as ActionListener)
    }

    fun setListener(listener:ActionListener){
        this.listener = listener
    }

    fun showError(exception: Exception? = null){
        // Restricted content only toggles the two not-available panels and returns; the animation,
        // loading text and retry group keep their current state.
        if (exception is RestrictedContentException) {
            setRestrictedContentVisibility(exception)
            return
        } else {
            binding.liveGscError.layoutLiveGscError.hide()
            binding.feedNotAvailable.layoutFeedNotAvailable.hide()
            binding.liveNotAvailable.layoutLiveNotAvailable.hide()
            postStopLoadingAnimation()
            binding.lottieAnimView.visibility = GONE
            binding.loadingText.visibility = GONE
            binding.retyViewGroup.visibility = VISIBLE
        }
    }

    fun showLoading(){
        postStartLoadingAnimation()
        binding.retyViewGroup.visibility = GONE
        binding.lottieAnimView.visibility = VISIBLE
        binding.loadingText.visibility = VISIBLE
    }

    /**
     * The data payload is ignored; only the config drives the view.
     */
    override fun onWidgetEvent(cmd: StreamConfig, data: Any?) {
        applyWidgetConfig(cmd)
    }

    private fun postStartLoadingAnimation() {
        // Posting queues the call on the view's message queue, so it runs after the caller's
        // visibility updates.
        binding.lottieAnimView.post(::startLoadingAnimation)
    }

    fun showLoadingContent() {
        visibility = VISIBLE
        binding.lottieAnimView.visibility = VISIBLE
        binding.loadingText.visibility = VISIBLE
        binding.retyViewGroup.visibility = GONE
        postStartLoadingAnimation()
    }

    private fun postStopLoadingAnimation() {
        binding.lottieAnimView.post(::stopLoadingAnimation)
    }

    fun hideWidget() {
        visibility = GONE
        binding.lottieAnimView.visibility = GONE
        binding.loadingText.visibility = GONE
        postStopLoadingAnimation()
    }

    fun updateLoadStates(
        combinedLoadStates: LoadState,
        listVisibility: ActionOneArgCallback<Boolean, Unit>
    ) {
        // Only NotLoading counts as content: it passes true to listVisibility and hides this
        // widget, while Loading or Error pass false and show it.
        val isContentLayoutVisible = combinedLoadStates is LoadState.NotLoading
        listVisibility.invoke(isContentLayoutVisible)
        setVisible(!isContentLayoutVisible)

        val isErrorVisible = combinedLoadStates is LoadState.Error
        // A restricted error shows its panel and hides everything else, then returns before the
        // generic error handling below.
        if (combinedLoadStates is LoadState.Error && combinedLoadStates.error is RestrictedContentException) {
            val exception = combinedLoadStates.error as RestrictedContentException
            setRestrictedContentVisibility(exception)
            binding.liveGscError.layoutLiveGscError.hide()
            binding.lottieAnimView.hide()
            binding.loadingText.hide()
            binding.retyViewGroup.hide()
            postStopLoadingAnimation()
            return
        }

        // An EmptyResponseException of any other type falls through to the generic retry layout
        // below.
        if (combinedLoadStates is LoadState.Error && combinedLoadStates.error is EmptyResponseException) {
            val exception = combinedLoadStates.error as EmptyResponseException
            // Type 1 shows the live GSC error view
            if (exception.type == EmptyResponseException.LIVE_GSC_EXCEPTION) {
                binding.liveGscError.layoutLiveGscError.show()
                binding.feedNotAvailable.layoutFeedNotAvailable.hide()
                binding.liveNotAvailable.layoutLiveNotAvailable.hide()
                binding.lottieAnimView.hide()
                binding.loadingText.hide()
                binding.retyViewGroup.hide()
                postStopLoadingAnimation()
                return
            }
        }

        binding.liveGscError.layoutLiveGscError.hide()
        binding.feedNotAvailable.layoutFeedNotAvailable.hide()
        binding.liveNotAvailable.layoutLiveNotAvailable.hide()
        // Example: Error(IOException) hides the animation and text and shows the retry group;
        // NotLoading hides all three.
        binding.lottieAnimView.setVisible(combinedLoadStates is LoadState.Loading)
        binding.loadingText.setVisible(combinedLoadStates is LoadState.Loading)
        binding.retyViewGroup.setVisible(isErrorVisible)
        // The message text is replaced only for an EmptyResponseException, falling back to the
        // generic string when uiErrorMessage is null; other errors keep the previous text.
        if (combinedLoadStates is LoadState.Error && combinedLoadStates.error is EmptyResponseException) {
            val exception = combinedLoadStates.error as? EmptyResponseException
            binding.errorMessageText.text =
                exception?.uiErrorMessage ?: resourceProvider.getString(R.string.oops_something_went_wrong)
        }
        // The start is posted for every state that reaches this point, not only Loading.
        postStartLoadingAnimation()
    }

    fun applyWidgetConfig(widgetConfig: LoadingWidgetConfig) {
        // The whole widget is made visible for every config, so a NotLoading state leaves it
        // visible with all three children hidden.
        setVisible(true)
        val loadState = widgetConfig.loadState
        binding.lottieAnimView.setVisible(loadState is LoadState.Loading)
        binding.loadingText.setVisible(loadState is LoadState.Loading)
        binding.retyViewGroup.setVisible(loadState is LoadState.Error)
        postStartLoadingAnimation()
    }

    override fun applyWidgetConfig(config: StreamConfig) {
        // Throws ClassCastException unless the config is a LoadingWidgetConfig.
        applyWidgetConfig(config as LoadingWidgetConfig)
    }

    fun onResultChanged(result: Result2<StickyNoteContract>) {
        // Only Error and Loading change the view; any other result is ignored.
        when(result) {
            is Result2.Error -> {
                // A null exception is replaced with a plain Exception so LoadState.Error always
                // has a cause.
                val e = result.exception ?: Exception()
                applyWidgetConfig(LoadingWidgetConfig(LoadState.Error(e)))
            }
            is Result2.Loading -> applyWidgetConfig(LoadingWidgetConfig(LoadState.Loading))
            else -> Unit
        }
    }
}
