/*
 * Shows a loading indicator, a retry panel, or nothing at all. hideContent, showLoader and
 * showRetry each set the frame's visibility and both children together, so at most one child is
 * visible at a time. A tap on retry calls the listener last passed to setRetryListener.
 */
package com.dorririx.platform.live.profile.presentation.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import databinding.LoaderRetryBinding

class LoaderRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LoaderRetryBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Although lazy, this is first read in init, so the resource component must already exist
     * whenever this view is constructed.
     */
    val resourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    private var retryListener: (() -> Unit)? = null

    init {
        binding.retryButton.apply {
            background = GradientDrawable().apply {
                setColor(resourceProvider.getColor(R.color.watermelon))
                cornerRadius = DimensionUtils.dpToPx(4f).toFloat()
            }
            // The listener is looked up at tap time, so it can be set after construction; until it
            // is set, a tap does nothing.
            setOnClickListener {
                retryListener?.invoke()
            }
        }
    }

    fun setRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    fun hideContent() {
        visibility = GONE
        binding.loader.hide()
        binding.retryLayout.hide()
    }

    fun showLoader() {
        visibility = VISIBLE
        binding.loader.show()
        binding.retryLayout.hide()
    }

    fun showRetry() {
        visibility = VISIBLE
        binding.loader.hide()
        binding.retryLayout.show()
    }
}
