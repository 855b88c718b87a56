/*
 * Shows a feed's loading or error placeholder by switching between an animation view and a retry
 * group based on a paging LoadState. Callers either drive it directly with show, hide,
 * showAnimation and showList, or pass it a state. They pass the state through bind, from a
 * WidgetConfig, or through bindLoadStates, which also reports whether the list should be visible.
 * Animation calls are posted to the animation view's queue, so they run after the visibility
 * changes made in the same pass. Retry clicks go to the RetryListener most recently passed to
 * setCallback.
 */
package com.dorririx.platform.feed.presentation.recycleview.widgetview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.paging.LoadState
import com.dorririx.platform.widget.core.Widget
import com.dorririx.platform.widget.core.WidgetLifecycle
import common.util.setVisible
import com.dorririx.platform.databinding.FeedLoadingViewBinding
import com.dorririx.platform.feed.domain.data.models.WidgetConfig
import com.dorririx.platform.feed.presentation.callback.RetryListener

class FeedLoadingWidgetView(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), Widget<WidgetConfig, RetryListener> {
    override val widgetLifecycle: WidgetLifecycle? = null
    private lateinit var binding: FeedLoadingViewBinding
    private var callback: RetryListener? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        binding = FeedLoadingViewBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
        // If no listener has been set yet, or it was cleared with null, a click does nothing.
        binding.retryButton.setOnClickListener {
            callback?.onRetry()
        }
    }

    fun showList() {
        stopAnimation()
        binding.lottieAnimView.visibility = View.GONE
        binding.retyViewGroup.visibility = View.VISIBLE
    }

    fun showAnimation() {
        stopAnimation()
        binding.retyViewGroup.visibility = View.GONE
        binding.lottieAnimView.visibility = View.VISIBLE
    }

    fun startAnimation() {
        binding.lottieAnimView.post {
            binding.lottieAnimView.s()
        }
    }

    fun show() {
        visibility = View.VISIBLE
        binding.lottieAnimView.visibility = View.VISIBLE
        startAnimation()
    }

    fun stopAnimation() {
        binding.lottieAnimView.post {
            binding.lottieAnimView.r()
        }
    }

    fun hide() {
        visibility = View.GONE
        binding.lottieAnimView.visibility = View.GONE
        stopAnimation()
    }

    override fun setCallback(callback: RetryListener?) {
        this.callback = callback
    }

    /**
     * Only NotLoading makes the list visible. For example, Error hides the list, keeps this view
     * shown, hides the animation view and shows the retry group.
     */
    fun bindLoadStates(combinedLoadStates: LoadState, listVisibility: (Boolean) -> Unit) {
        val isListVisible = combinedLoadStates is LoadState.NotLoading
        listVisibility(isListVisible)
        setVisible(this, isListVisible.not())
        setVisible(binding.lottieAnimView, combinedLoadStates is LoadState.Loading)
        setVisible(binding.retyViewGroup, combinedLoadStates is LoadState.Error)
        startAnimation()
    }

    /**
     * Unlike bindLoadStates, this always shows the view itself, so a NotLoading state leaves it
     * visible with both children hidden.
     */
    override fun bind(widgetConfig: WidgetConfig) {
        setVisible(this, true)
        widgetConfig.loadState.let {
            setVisible(binding.lottieAnimView, it is LoadState.Loading)
            setVisible(binding.retyViewGroup, it is LoadState.Error)
            startAnimation()
        }
    }

    override fun bindWithPayload(widgetConfig: WidgetConfig, any: Any?) {
        super<Widget>.bindWithPayload(widgetConfig, any)
    }


}
