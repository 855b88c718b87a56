/*
 * A live-page header view that slides a social strip in from the left, holds it on screen for four
 * seconds, slides it back out, and then repeats after a delay taken from widgetBinding. bindState
 * feeds new StripState into widgetBinding. If the strip is on screen, the state is parked in
 * pendingState and applied once the strip has slid out. Each slide reloads data through
 * loadStripData, so empty current data hides the strip and stops the loop until bindState starts
 * it again. isVisible, shownAtMillis and hasPlayedFirstTime are shared by the coroutines and view
 * callbacks, and onDetach resets them.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.extensions.translateViewHorizontally
import com.dorririx.platform.live.page.data.dataclass.SocialStripInfoData
import com.dorririx.platform.live.pip.LivePipUtils
import com.dorririx.platform.logger.SocialStripLogger
import com.dorririx.platform.logger.SocialStripLoggerImpl

import ho.StripState

import liveheader.BaseLiveHeaderView

import zq.SocialStripBinding

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SocialStripWidget(
    context: Context,
    attrs: AttributeSet?
) : BaseLiveHeaderView(context, attrs) {

    companion object

    /**
     * True from the moment a slide-in is scheduled to start until the slide-out finishes or the
     * view detaches; while it is true, bindState defers new states.
     */
    private var isVisible: Boolean = false
    /**
     * Set just before each slide-in, so getElapsedSeconds measures how long the current strip has
     * been shown.
     */
    private var shownAtMillis: Long = 0L
    /**
     * Guards startAnimationIfFirstTime so the show/hide loop is started only once; cleared when
     * data runs out or on detach so a later bindState can restart it.
     */
    private var hasPlayedFirstTime = false
    val notificationHandler by lazy { PlatformComponentHolder.componentFlow!!.invoke().notificationHandler }
    val liveFeatRegistry by lazy { FeatureRegistriesComponentHolder.instance.component.liveFeatureRegistry }
    val nameCityProvider by lazy { PlatformComponentHolder.getPlatform().nameCityProvider }
    val socialStripLogger: SocialStripLogger by lazy { SocialStripLoggerImpl() }
    val widgetBinding by lazy { PlatformComponentHolder.getPlatform().socialProofingBinding }
    val commerceNavigation by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().commerceNavigation
    }
    private var stripData: SocialStripInfoData? = null
    /**
     * Only the latest state received while the strip is visible is kept; earlier ones are
     * overwritten.
     */
    private var pendingState: StripState? = null
    private val binding = SocialStripBinding.inflate(LayoutInflater.from(context), this, true)

    private val appGatingFeatReg by lazy { FeatureRegistriesComponentHolder.instance.component.appGatingFeatureRegistry }

    private fun getElapsedSeconds(): Int {
        // The conversion truncates, so 4,999 ms is reported as 4 seconds.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - shownAtMillis).toInt()
    }

    /**
     * Returns false and clears the flags when there is no current data, which makes animateStrip
     * stop the loop; otherwise it caches and renders the data and returns true.
     */
    private fun loadStripData(): Boolean {
        return (widgetBinding.currentData() ?: run {
            hideStripOffscreen()
            hasPlayedFirstTime = false
            isVisible = false
            return@loadStripData false
        }).also {
            stripData = it
            setStripUi(it)
        }.let {
            true
        }
    }

    private fun logStripClick() {
        // Missing fields are logged as empty strings, while a null banner id goes through toString
        // and is sent as "null".
        socialStripLogger.logClick(
            stripData?.stripType ?: "",
            stripData?.name,
            stripData?.city ?: "",
            stripData?.bannerTileModel?.action?.link?.url ?: "",
            stripData?.bannerTileModel?.id.toString()
        )
    }

    private fun logStripImpression() {
        socialStripLogger.logImpression(
            stripData?.stripType ?: "",
            stripData?.name,
            stripData?.city ?: "",
            stripData?.bannerTileModel?.action?.link?.url ?: ""
        )
    }

    private fun onStripHidden() {
        isVisible = false
        socialStripLogger.logHidden(getElapsedSeconds(), true)
        // Applying the deferred state only after the slide-out means the next cycle's
        // loadStripData displays it.
        pendingState?.let {
            widgetBinding.updateData(it.copy())
            pendingState = null
        }
        // Each slide-out schedules the next slide-in, which keeps the loop running.
        scheduleStripAnimation()
    }

    private fun handleStripClick(url: String?) {
        // A null url skips navigation, but the click is still logged below.
        url?.let {
            var deeplink = it
            // Handle PIP specifics
            if (liveFeatRegistry.pipFeature.isEnabled()) {
                deeplink = LivePipUtils.addPipParamsInDeeplink(
                    deeplink,
                    liveWidgetViewConfig?.channelInfo?.userId,
                    liveWidgetViewConfig?.storyDetail?.livePlayUrl,
                    liveFeatRegistry.appFeatures.value,
                    liveWidgetViewConfig?.channelInfo?.channelId,
                    stripData?.bannerTileModel?.id
                )
            }
            // Handle commerce navigation restrictions
            if (commerceNavigation.canNavigate(deeplink)) {
                notificationHandler.send(
                    context,
                    deeplink,
                    null,
                    false
                )
            }
        }
        logStripClick()
    }

    private fun scheduleAutoHide() {
        widgetCoroutineScope?.launch {
            // The strip stays fully on screen for 4000 ms. The impression is logged right after
            // the slide-out is posted, not after it ends.
            delay(4000L)
            animateStrip(true)
            logStripImpression()
        }
    }

    private fun animateStrip(isReverseAnim: Boolean) {
        // Posting runs this after layout, so the width is measured; data is reloaded on every
        // slide so updates from bindState appear.
        binding.socialStripParent.post {
            val canAnimate = this@SocialStripWidget.loadStripData()
            if (!canAnimate) return@post
            val width = binding.socialStripParent.width.toFloat()
            // Slide-in moves from -width to 1, and slide-out moves from 1 to -width, each over 600
            // ms. The end callback chains the next step.
            binding.socialStripParent.translateViewHorizontally(
                if (isReverseAnim) 1f else -width,
                if (isReverseAnim) -width else 1f,
                600L
            ) {
                if (isReverseAnim) {
                    onStripHidden()
                } else {
                    scheduleAutoHide()
                }
            }
        }
    }

    private fun hideStripOffscreen() {
        binding.socialStripParent.post {
            // Parks the strip a full screen width to the left before hiding it, so the next
            // slide-in starts off screen.
            binding.socialStripParent.translationX = -DimensionUtils.screenWidth().toFloat()
            binding.socialStripParent.hide()
        }
    }

    private fun scheduleStripAnimation() {
        widgetCoroutineScope?.launch {
            delay(widgetBinding.animationDelay())
            // If loadStripData later finds no data, it sets this back to false.
            isVisible = true
            shownAtMillis = System.currentTimeMillis()
            animateStrip(false)
        }
    }

    private fun resetInitialViewState() {
        binding.socialStripParent.post {
            binding.socialStripParent.translationX = -DimensionUtils.screenWidth().toFloat()
            binding.socialStripParent.show()
        }
    }

    private fun startAnimationIfFirstTime() {
        if (!hasPlayedFirstTime) {
            widgetCoroutineScope?.launch(Dispatchers.Main) {
                // The loop starts only when resolve returns true; otherwise hasPlayedFirstTime
                // stays false and the next bindState tries again.
                if (nameCityProvider.resolve(context, widgetCoroutineScope)) {
                    resetInitialViewState()
                    scheduleStripAnimation()
                    hasPlayedFirstTime = true
                }
            }
        }
    }

    private fun setStripUi(data: SocialStripInfoData?) {
        // Null data leaves the previous texts and click listeners in place.
        if (data != null) {
            binding.tvName.text = data.name
            binding.tvCity.text = data.city
            binding.tvEndText.text = data.endText
            binding.ivProduct.post {
                binding.ivProduct.loadImage(data.imageUrl)
            }
            binding.socialStripContent.setOnClickListener {
                handleStripClick(data.bannerTileModel?.action?.link?.url)
            }
            binding.ivProduct.setOnClickListener {
                handleStripClick(data.bannerTileModel?.action?.link?.url)
            }
        }
    }

    fun bindState(state: StripState?) {
        // A state equal to the current data is ignored, so it does not restart or defer anything.
        if (widgetBinding.isSameData(state)) {
            return
        }
        if (isVisible) {
            pendingState = state
            return
        }
        widgetBinding.updateData(state?.copy())
        // Empty data clears the flag so that the next non-empty state restarts the loop.
        if (widgetBinding.hasNoData()) {
            hasPlayedFirstTime = false
            return
        }
        startAnimationIfFirstTime()
    }

    override fun onDetach() {
        super.onDetach()
        if (isVisible) {
            // Passes false here, whereas a normal slide-out in onStripHidden passes true.
            socialStripLogger.logHidden(getElapsedSeconds(), false)
        }
        // Leaves the strip shown but parked off screen, ready for the next first slide-in.
        resetInitialViewState()
        isVisible = false
        hasPlayedFirstTime = false
        pendingState = null // Reset pending state
    }

}
