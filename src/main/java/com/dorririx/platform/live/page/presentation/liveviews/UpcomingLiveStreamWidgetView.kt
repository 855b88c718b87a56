/*
 * Shows up to four upcoming live stream cards from a widget config and ties their data binding and
 * a first-card nudge animation to the widget lifecycle. initWidget clears the previous state,
 * hides all four card slots, then binds each streamer into its slot by index. Cards that bind
 * successfully are kept as listeners, which reminder updates and the nudge then use. onStart and
 * onPause are guarded by isActive, so repeated calls do nothing. onStart records the full-screen
 * state, starts the binding and may run the nudge, and onPause reverses those steps.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import activity.ActivityResolver
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.core.extentions.orZero
import common.util.setVisible
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.extensions.animateScaleAndReverseAfterSpecifiedDuration
import com.dorririx.platform.extensions.handleAlphaAnimation
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.presentation.liveviews.databinding.UpcomingLiveStreamDataBinding
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import com.dorririx.platform.live.utils.LiveFullScreenHelper
import com.dorririx.platform.logger.LiveRevampLoggerImpl
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import widget.UpcomingStreamWidgetViewConfig as LiveStreamState
import databinding.UpcomingLiveStreamWidgetBinding
import com.dorririx.platform.utility.TaskCounter
import com.dorririx.platform.utility.TaskType
import reminder.ReminderStateListener
import java.util.concurrent.TimeUnit
import wq.WalletComponentHolder
import widgetcore.LiveWidget
import lifecycle.WidgetLifecycle
import widgetcore.WidgetLifecycleCallbacks

/**
 * The host attaches a listener, pushes configs and drives the lifecycle through LiveWidget; as a
 * ReminderStateListener the widget refreshes the card whose streamer matches an updated reminder.
 */
class UpcomingLiveStreamWidgetView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), LiveWidget<LiveStreamState, LiveStoryViewListener>, ReminderStateListener {

    /**
     * Each dependency is resolved from its component holder only on first access, which for most
     * of them happens in init.
     */
    private val liveFeatRegLazy = lazy { FeatureRegistriesComponentHolder.component().liveFeatureGates }
    private val appGatingFeatRegLazy = lazy { FeatureRegistriesComponentHolder.component().appGatingFeatureRegistry() }
    val liveFeatReg by liveFeatRegLazy
    private val appGatingFeatReg by appGatingFeatRegLazy
    private val revampConfigLazy = lazy { PlatformComponentHolder.getPlatform().liveRevampConfig() }
    private val liveRevampLoggerProviderLazy = lazy { LiveRevampLoggerImpl() }
    private val dynamicLiveRefreshFeatRegLazy = lazy { FeatureRegistriesComponentHolder.component().liveRefreshFeatures }
    val dynamicLiveRefreshFeatReg by dynamicLiveRefreshFeatRegLazy
    private val revampConfig by revampConfigLazy
    private val liveRevampLoggerProvider by liveRevampLoggerProviderLazy
    private val binding: UpcomingLiveStreamWidgetBinding
    private val fullScreenHelper: LiveFullScreenHelper
    /**
     * The four slots are in a fixed order; index 0 is upcomingLiveViewOne, which the nudge
     * animates and isGatedCard refers to.
     */
    private val upcomingLiveViewList: List<UpcomingLiveCardCustomView>
    /**
     * Holds only the cards whose bind returned true, in binding order, and is cleared on every
     * initWidget.
     */
    private val upcomingCardListeners = mutableListOf<UpcomingLiveCardListener>()

    /**
     * Created on first use, which may be attachStoryViewListener, initWidget or onStart; it
     * captures upcomingLiveViewList, which init assigns.
     */
    private val dataBindingLazy = lazy {
        UpcomingLiveStreamDataBinding(
            WalletComponentHolder.walletStore.remindMeDao(this.context),
            upcomingLiveViewList,
            dynamicLiveRefreshFeatReg
        )
    }
    private val dataBinding by dataBindingLazy

    /**
     * Makes onStart and onPause run at most once each per active period.
     */
    private var isActive = false
    private var widgetConfig: LiveStreamState? = null
    private var viewListener: LiveStoryViewListener? = null

    /**
     * Counts streamers placed into slots (at most 4), whether or not their bind succeeded; onStart
     * tries the nudge only when it is above zero.
     */
    private var upcomingCardCount = 0

    override val widgetLifecycle: WidgetLifecycle = object : WidgetLifecycleCallbacks {

        private var shouldRestoreFullScreen = false

        override fun onStart(lifecycle: WidgetViewLifecycle) {
            if (isActive) {
                return
            }
            isActive = true
            // Captured before applyFullScreen(false, false) changes the screen, so onPause
            // reapplies full screen only when the screen was not full screen on entry.
            shouldRestoreFullScreen = !ActivityResolver.isFullScreen(context)
            dataBinding.start()
            fullScreenHelper.applyFullScreen(false, false)
            viewListener?.upcomingLiveListener?.onOverlayStateChange?.invoke(false)
            // Impressions come from the whole streamer list, not just the four shown, so six
            // streamers give six impressions and a count of 6.
            widgetConfig?.upcomingLiveData?.streamerList?.forEach {
                viewListener?.upcomingLiveListener?.logStreamerImpression("upcoming_live_card", it.streamId, it.channelId, it.userId)
            }
            // orZero reports 0 when the config or its list is null.
            viewListener?.upcomingLiveListener?.logUpcomingCardsCount(widgetConfig?.upcomingLiveData?.streamerList?.size.orZero())
            if (upcomingCardCount > 0) {
                handleUpComingCardNudgeAnimation()
            }
        }

        override fun onPause(lifecycle: WidgetViewLifecycle) {
            if (isActive.not()) {
                return
            }
            isActive = false
            if (shouldRestoreFullScreen) {
                fullScreenHelper.applyFullScreen(true, false)
            }
            // Pairs with dataBinding.start() in onStart.
            dataBinding.cancel()
            viewListener?.upcomingLiveListener?.onOverlayStateChange?.invoke(false)
            viewListener?.upcomingLiveListener?.onUpcomingWidgetInactive()
        }
    }

    init {
        // The widget fills its parent.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Inflates with attachToParent true, so the layout's views become children of this
        // ConstraintLayout.
        binding = UpcomingLiveStreamWidgetBinding.inflate(LayoutInflater.from(context), this, true)

        // Reads revampConfig and liveFeatReg here, so those lazies resolve during construction.
        fullScreenHelper = LiveFullScreenHelper(
            context,
            revampConfig.isAutoFullScreenEnabled(),
            liveFeatReg.autoFullScreenDelay().getLong(),
            rootView,
            liveRevampLoggerProvider
        )
        upcomingLiveViewList = listOf(
            binding.upcomingLiveViewOne,
            binding.upcomingLiveViewTwo,
            binding.upcomingLiveViewThree,
            binding.upcomingLiveViewFour
        )
    }

    /**
     * The listener is also forwarded to dataBinding, which uses it for card actions.
     */
    override fun attachStoryViewListener(listener: LiveStoryViewListener?) {
        this.viewListener = listener
        dataBinding.setListener(listener)
    }

    /**
     * Any config change rebinds everything through initWidget, and param is ignored.
     */
    override fun onWidgetConfigChanged(widgetConfig: LiveStreamState, param: Any?) = initWidget(widgetConfig)

    override fun initWidget(widgetConfig: LiveStreamState) {
        this.widgetConfig = widgetConfig
        // Reset before rebinding so counts and listeners from the previous config do not carry
        // over.
        upcomingCardCount = 0
        upcomingCardListeners.clear()
        dataBinding.setLiveStreamState(widgetConfig)
        binding.title.text = widgetConfig.upcomingLiveData?.title
        bindHeaderClickListener()
        // Hiding every slot first leaves unused slots hidden: going from four streamers to two
        // keeps slots three and four hidden.
        upcomingLiveViewList.forEach {
            it.isVisible = false
        }
        // Streamers past index 3 have no slot and are skipped.
        widgetConfig.upcomingLiveData?.streamerList?.forEachIndexed { index, streamer ->
            if (index < 4) {
                upcomingCardCount++
                val upcomingCardView = upcomingLiveViewList[index]
                bindCard(
                    streamer = streamer,
                    upcomingCardView = upcomingCardView,
                    index = index,
                    showMoreLive = widgetConfig.upcomingLiveData!!.selected
                )
            }
        }
        // The click listener is reassigned on every bind, replacing the previous one.
        binding.moreLive.setOnClickListener {
            viewListener?.upcomingLiveListener?.onMoreLiveClick?.invoke()
        }
    }

    /**
     * A card is refreshed when the given id equals the streamer's userId; only the first four
     * streamers can match.
     */
    override fun onReminderUpdated(channelId: String?) {
        widgetConfig?.upcomingLiveData?.streamerList?.forEachIndexed { index, streamer ->
            if (index < 4) {
                if (channelId == streamer?.userId) {
                    // Looks up the listener by identity with the slot view, so a slot whose bind
                    // failed is skipped.
                    val cardListener = upcomingCardListeners.firstOrNull { it === upcomingLiveViewList[index] }
                    if (cardListener != null && streamer != null) {
                        cardListener.onReminderSet(streamer, dataBinding)
                    }
                }
            }
        }
    }

    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
    }

    private fun bindHeaderClickListener() {
        binding.viewAll.setOnClickListener {
            viewListener?.upcomingLiveListener?.onViewAllClick?.invoke()
        }
    }

    private fun bindCard(
        streamer: Streamer,
        upcomingCardView: UpcomingLiveCardCustomView,
        index: Int,
        showMoreLive: Boolean
    ) {
        // bind reports whether the streamer was bound; the card is shown, and registered as a
        // listener, only in that case.
        val streamerBound = upcomingCardView.bind(streamer, dataBinding)
        upcomingCardView.setVisible(streamerBound)
        if (streamerBound) {
            upcomingCardListeners.add(upcomingCardView)
        }
        // This runs for every card, so the last call wins: the group stays visible only when the
        // list has a single streamer and the gate is on, and an empty list leaves it unchanged.
        binding.groupNoUpcomingLive.setVisibility(if (isGatedCard(index)) View.VISIBLE else View.GONE)
        binding.moreLive.setVisible(showMoreLive)
    }

    /**
     * True only for slot 0 while the watch-now gate is enabled.
     */
    private fun isGatedCard(index: Int): Boolean {
        return index < 1 && appGatingFeatReg.isLiveCardWatchNowEnabled.isEnabled
    }

    // The nudge is limited both per session and across sessions.
    private fun canShowCardNudge(): Boolean {
        // Both counts must be strictly below their limits; with a session limit of 1, a second
        // nudge in the same session is refused.
        return TaskCounter.getTaskCount(TaskType.SHOW_UPCOMING_CARD_NUDGE) < liveFeatReg.upcomingCardNudgeSessionLimit().getInt() &&
            DorririxPrefs.getUpcomingCardNudgeCount() < liveFeatReg.upcomingCardNudgeLimit().getInt()
    }

    private fun handleUpComingCardNudgeAnimation() {
        // A disabled nudge gate ends the method before any limit is checked.
        if (!liveFeatReg.upcomingCardNudge().isEnabled) {
            return
        }
        if (canShowCardNudge()) {
            handleBgViewVisibilityWithAlpha(true)
            // 2dp keeps the card above the dimmed background, whose elevation is 1; when the
            // animation ends it is raised to 8dp.
            binding.upcomingLiveViewOne.elevation = DimensionUtils.dpToPx(2, context).toFloat()
            // The configured duration is in seconds, so a value of 3 holds the enlarged card for
            // 3000 ms before reversing.
            val nudgeDuration = TimeUnit.SECONDS.toMillis(liveFeatReg.upcomingCardNudgeDuration().getLong())
            // Scales the card to 1.2 over 500 ms; both counters are incremented when the animation
            // starts, so the limits count started nudges.
            binding.upcomingLiveViewOne.animateScaleAndReverseAfterSpecifiedDuration(
                500L,
                scaleEndFactor = 1.2f,
                startDelay = 0L,
                isReverse = true,
                reverseAfterDuration = nudgeDuration,
                onAnimEnded = {
                    upcomingCardListeners.firstOrNull()?.handleCardAnimationState?.invoke(false)
                    handleBgViewVisibilityWithAlpha(false)
                    binding.upcomingLiveViewOne.elevation = DimensionUtils.dpToPx(8, AppContextHolder.appContext).toFloat()
                },
                onAnimStarted = {
                    val handleCardAnimationState = upcomingCardListeners.firstOrNull()?.handleCardAnimationState
                    handleCardAnimationState?.invoke(true)
                    upcomingCardListeners.firstOrNull()?.handleNudgeAnimationViewAlpha(0f, 1f, 1000L, true)
                    TaskCounter.incrementTaskCount(TaskType.SHOW_UPCOMING_CARD_NUDGE, 1)
                    DorririxPrefs.incrementUpcomingCardNudgeCount()
                }
            ) {
                // This trailing callback fades the first card's nudge view from 1 to 0 over 1000
                // ms.
                upcomingCardListeners.firstOrNull()?.handleNudgeAnimationViewAlpha(1f, 0f, 1000L, false)
            }
        }
    }

    /**
     * Dims the content behind the first card to 0.4 alpha while showing, and fades the dimming out
     * before hiding.
     */
    private fun handleBgViewVisibilityWithAlpha(show: Boolean) {
        if (show) {
            binding.fadeBgView.bringToFront()
            binding.fadeBgView.isClickable = true
            binding.fadeBgView.isFocusable = true
            binding.fadeBgView.elevation = 1f
            // Keep parents from stealing touches while the background is shown
            binding.fadeBgView.setOnTouchListener { view, _ ->
                view.parent.requestDisallowInterceptTouchEvent(true)
                // Returning false lets the view's own touch handling run, and since it is
                // clickable it takes the touch.
                false
            }
            // Alpha is set to 0 before show() so the fade starts from invisible instead of
            // flashing at full opacity.
            binding.fadeBgView.alpha = 0f
            binding.fadeBgView.show()
            binding.fadeBgView.handleAlphaAnimation(0f, 0.4f, 500L, 0L)
        } else {
            // The view keeps blocking touches until the fade-out finishes, because its flags,
            // listener and visibility are reset only in the completion block.
            binding.fadeBgView.handleAlphaAnimation(0.4f, 0f, 500L) {
                binding.fadeBgView.isClickable = false
                binding.fadeBgView.isFocusable = false
                binding.fadeBgView.elevation = 0f
                binding.fadeBgView.setOnTouchListener(null)
                binding.fadeBgView.hide()
            }
        }
    }

}
