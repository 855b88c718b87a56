/*
 * Shows a placeholder for when no live stream is available: an image taken from the widget config,
 * plus a "watch now" button that the app-gating registry can turn on or off. The init block
 * inflates the layout and sets up the button once, when the view is built. The listener is read
 * only when a click or lifecycle event happens, so bindListener may be called after construction.
 * The lifecycle object reports each attach or detach change to the host listener's
 * attachedStateCallback.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import appgating.AppGatingFeatureRegistry
import com.dorririx.common.R
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.imageLoading.setImageUrl
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import databinding.NoLiveStreamWidgetBinding
import livewidget.LiveWidget
import livewidget.WidgetLifecycle
import livewidget.WidgetLifecycleCallbacks
import resource.ResourceProvider
import widgetconfig.WidgetConfig

class NoLiveStreamWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), LiveWidget<LiveStoryViewListener, WidgetConfig> {
    private val binding: NoLiveStreamWidgetBinding
    /**
     * Resolved on first use, which happens during init through updateWatchNowButton, so the
     * registry component must be ready before this view is built.
     */
    private val appGatingFeatReg: AppGatingFeatureRegistry by lazy { FeatureRegistriesComponentHolder.get().getAppGatingRegistry() }
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    private var listener: LiveStoryViewListener? = null

    // Keeps the attached state from being reported twice in a row
    private var attached = false
    /**
     * Does nothing unless a listener with a hostSelectionListener and a watchNowCallback has been
     * bound by the time of the click.
     */
    private fun onWatchNowClicked(view: View) {
        listener?.hostSelectionListener?.watchNowCallback?.invoke()
    }

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Must run before updateWatchNowButton, which reads binding; passing true attaches the
        // inflated layout directly to this view.
        binding = NoLiveStreamWidgetBinding.inflate(LayoutInflater.from(context), this, true)
        updateWatchNowButton()
    }

    private fun updateWatchNowButton() {
        // Checked only here at construction, so a later change in the gate does not restyle or
        // show the button.
        if (appGatingFeatReg.watchNowFeature().isEnabled) {
            binding.watchNow.apply {
                background = GradientDrawable().apply {
                    setColor(resourceProvider.getColor(R.color.strawberry))
                    cornerRadius = DimensionUtils.dpToPx(45f)
                }
                setOnClickListener { view ->
                    this@NoLiveStreamWidgetView.onWatchNowClicked(view)
                }
            }
        } else {
            // The second description is hidden together with the button.
            binding.watchNow.visibility = GONE
            binding.descTwo.visibility = GONE
        }
    }

    override val widgetLifecycle: WidgetLifecycle = object : WidgetLifecycleCallbacks {
        override fun onWidgetAttached(lifecycle: WidgetViewLifecycle) {
            // Only changes are forwarded: attach, attach, detach sends true and then false.
            if (attached) return
            attached = true
            listener?.hostSelectionListener?.attachedStateCallback?.invoke(true)
        }

        override fun onWidgetDetached(lifecycle: WidgetViewLifecycle) {
            if (!attached) return
            attached = false
            listener?.hostSelectionListener?.attachedStateCallback?.invoke(false)
        }
    }

    override fun bindListener(listener: LiveStoryViewListener?) {
        this.listener = listener
    }

    override fun bindWidgetConfig(widgetConfig: WidgetConfig) {
        // When the config has no noLiveStreamData, null is passed as the URL.
        binding.imageView.setImageUrl(widgetConfig.noLiveStreamData?.imageUrl)
    }
}
