/*
 * Frame layout that switches between three states: a loading indicator, a retry panel, or gone.
 * Taps on the retry button go to a listener that the owner sets. The button gets its rounded
 * background once, during construction, with its colour taken from the shared resource provider.
 */
package com.dorririx.homeImpl.profile.presentation.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import binding.LoaderRetryBinding
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

open class LoaderRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Declared before init, so the inflated children exist when init styles the button;
     * attachToParent true makes them children of this frame.
     */
    private val binding = LoaderRetryBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Fetched from the component holder on first use, which is the colour lookup in init.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    /**
     * Null until setRetryListener is called; taps before that do nothing.
     */
    private var retryListener: (() -> Unit)? = null

    init {
        val button = binding.retryButton
        val bg = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.watermelon))
            // Corner radius is 4dp converted to pixels by DisplayUtils.
            cornerRadius = DisplayUtils.dpToPxCeil(4f).toFloat()
        }
        button.background = bg
        button.setOnClickListener(::onRetryClicked)
    }

    private fun onRetryClicked(view: View) {
        retryListener?.invoke()
    }

    fun setRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    /**
     * GONE hides the whole frame and also takes away its layout space.
     */
    fun hideAll() {
        visibility = View.GONE
        binding.loader.hide()
        binding.retryLayout.hide()
    }

    /**
     * Each of the three state methods sets the frame visibility and shows exactly one child, or
     * neither, so the loader and retry panel never show together.
     */
    fun showLoader() {
        visibility = View.VISIBLE
        binding.loader.show()
        binding.retryLayout.hide()
    }

    fun showRetry() {
        visibility = View.VISIBLE
        binding.loader.hide()
        binding.retryLayout.show()
    }
}
