/*
 * Shows one upcoming live stream from a `Streamer` on a card and sends the user's taps back
 * through callbacks on `UpcomingLiveStreamDataBinding`. `bind` fills in the text, the image and
 * the button visibility, then wires up the card, reminder, join and name taps; with null data it
 * returns false and leaves the card as it was. The reminder state is read by a coroutine launched
 * in the caller's scope. The card's own flags `clickEnabled` and `nudgeshowing` decide whether a
 * card tap opens the trailer preview at once or after a press animation. The `LiveCardView`
 * overrides let the owner switch the card into its live or progress state and drive the nudge
 * animation.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import app.gating.AppLevelFeatures as AppGatingFeatureRegistry
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.core.extentions.orFalse
import common.util.setVisible
import common.util.showToast
import com.dorririx.platform.extensions.buttonClickPressedAnim
import com.dorririx.platform.extensions.handleAlphaAnimation
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.presentation.liveviews.databinding.CustomCardBinding
import com.dorririx.platform.live.page.presentation.liveviews.databinding.UpcomingLiveStreamDataBinding
import com.dorririx.platform.live.trailer.data.models.TrailerData
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import resource.ResourceProvider
import ur.LiveCardView
import zq.UpcomingLiveCardLayoutBinding

class UpcomingLiveCardCustomView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    CardView(context, attrs, defStyleAttr), LiveCardView,
    UpcomingLiveCardListener {

    /**
     * Replaced on every bind; it supplies the primary, secondary and schedule texts for the
     * current `Streamer`.
     */
    var dataCustomCardBinding: CustomCardBinding? = null
    /**
     * Set only through `handleCardAnimationState`; while true, a card tap opens the preview at
     * once instead of playing the press animation first.
     */
    private var nudgeshowing = false
    /**
     * Cleared while the 200 ms press animation runs, so extra taps in that window are dropped
     * instead of opening the preview twice.
     */
    private var clickEnabled = true
    /**
     * Kept so that a later bind can cancel a lookup still running for an earlier `Streamer`, whose
     * result would otherwise repaint this card's reminder button.
     */
    private var reminderJob: Job? = null
    /**
     * Passing this view as the parent attaches the inflated layout straight to the card.
     */
    private val binding  = UpcomingLiveCardLayoutBinding.inflate(LayoutInflater.from(context), this)
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider() }
    private val liveFeatReg: LiveFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.get().liveFeatureGates
    }
    private val appGatingFeatReg: AppGatingFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.get().appLevelFeatures
    }

    /**
     * Returns true once the card is populated. The listeners capture `liveCardData` and
     * `extraData`, so each bind replaces the previous ones.
     */
    fun bind(liveCardData: Streamer?, extraData: UpcomingLiveStreamDataBinding): Boolean {
        if (liveCardData == null) return false
        dataCustomCardBinding = CustomCardBinding(this)
        dataCustomCardBinding?.bind(liveCardData)
        binding.layoutProgress.visibility = View.GONE
        binding.tvUserName.text = liveCardData.name
        binding.tvTitle.text = liveCardData.title
        // The subtitle is the primary text and the secondary text joined by one space.
        binding.tvSubtitle.text = "${dataCustomCardBinding?.getPrimaryText()} ${dataCustomCardBinding?.getSecondaryText()}"
        if (liveFeatReg.reminderFeature().isEnabled) {
            binding.btnReminder.visibility = View.VISIBLE
        } else {
            // `INVISIBLE` rather than `GONE` keeps the button's space, so the layout does not
            // shift when the reminder feature is off.
            binding.btnReminder.visibility = View.INVISIBLE
        }
        binding.tvSchedule.text = dataCustomCardBinding?.getScheduleText()
        // An empty or missing URL hides the image view instead of loading a picture.
        if(liveCardData.bigSqImgUrl.isNullOrEmpty()){
            loadUserImage(false,"")
        }else {
            loadUserImage(true, liveCardData.bigSqImgUrl)
        }
        bindCardClick(extraData, liveCardData)
        bindReminderButton(liveCardData, extraData)
        // The live badge and the join button are reset on every bind; only `showLive` turns them
        // back on.
        binding.layoutLive.visibility = View.GONE
        binding.btnJoin.visibility = View.GONE
        binding.btnJoin.setOnClickListener {
            onDetailsClick(extraData, liveCardData, it)
        }
        // The name opens the profile only when trailer preview is off; when it is on, taps go to
        // the card container through `bindCardClick`.
        if (!liveFeatReg.trailerPreviewFeature().isEnabled){
            binding.tvUserName.setOnClickListener {
                onUserImageClick(liveCardData, extraData, it)
            }
        }
        binding.ivNudgeAnimView.setLottieAnimation("anim_upcoming_preview")
        return true
    }


    private fun onCardClick(extraData: UpcomingLiveStreamDataBinding, liveCardData: Streamer, productTilesInfo: TrailerPreviewProductTilesConfig, view: View?) {
        if (!clickEnabled) return
        // While the nudge animation is showing, the tap goes straight to the preview with no press
        // animation.
        if (nudgeshowing) {
            extraData.onTrailerPreviewClick(toTrailerData(liveCardData), productTilesInfo)
            return
        }
        animateScaleOnCardClick(extraData, liveCardData, productTilesInfo)
    }


    /**
     * Scales the container's parent from 1 to 0.9 over 200 ms, then opens the preview and
     * re-enables clicks in `onAnimEnded`.
     */
    private fun animateScaleOnCardClick(extraData: UpcomingLiveStreamDataBinding, liveCardData: Streamer, productTilesInfo: TrailerPreviewProductTilesConfig) {
        clickEnabled = false

        (binding.cardContainer.parent as View).buttonClickPressedAnim(
            duration = 200,
            scaleStartFactor = 1F,
            scaleEndFactor = 0.9F,
            interpolator = AccelerateInterpolator(),
            onAnimEnded = {
                extraData.onTrailerPreviewClick(toTrailerData(liveCardData), productTilesInfo)
                clickEnabled = true
            }
        )
    }

    /**
     * Copies the stream fields into `TrailerData`; a null `isCommerceWorthy` becomes false.
     */
    private fun toTrailerData(liveCardData: Streamer) = TrailerData(
        liveCardData.streamId,
        liveCardData.title,
        liveCardData.name,
        liveCardData.bigSqImgUrl,
        liveCardData.trailer,
        liveCardData.timeStamp,
        liveCardData.channelId,
        liveCardData.isCommerceWorthy.orFalse(),
    )

    /**
     * The join button only reports a tracking event with the stream and channel ids.
     */
    private fun onDetailsClick(extraData: UpcomingLiveStreamDataBinding, liveCardData: Streamer, view: View?) {
        extraData.trackCardEvent(liveCardData.streamId, liveCardData.channelId)
    }

    private fun onUserImageClick(liveCardData: Streamer, extraData: UpcomingLiveStreamDataBinding, view: View?) {
        // With no `userId`, the tap does nothing.
        liveCardData.userId?.let { extraData.onProfileClick(it) }
    }

    private fun bindReminderButton(liveCardData: Streamer, extraData: UpcomingLiveStreamDataBinding) {
        reminderJob?.cancel()
        // If `extraData.scope` is null, no lookup runs and the job becomes null, so the button
        // keeps whatever state it last showed.
        reminderJob = extraData.scope?.launch {
            val reminderExistsInDb = extraData.reminderHelper.isReminderAdded(liveCardData.streamId, liveCardData.timeStamp)
            // After the suspending query, this skips the UI update when a newer bind cancelled
            // this job while the query was running.
            if (!isActive) return@launch
            // Either source marks the reminder as set. For example, if `isReminderSet` is null but
            // the database says true, the flag is written back as true, so a later tap shows the
            // "already set" toast.
            if (liveCardData.isReminderSet.orFalse() || reminderExistsInDb) {
                liveCardData.isReminderSet = true
                updateReminderButton(true)
            } else {
                updateReminderButton(false)
            }
        }

        binding.btnReminder.setOnClickListener {
            onReminderClick(liveCardData, extraData, it)
        }

    }

    /**
     * In the set state the button loses its background and padding and shows the icon and lime
     * text; otherwise it gets the white rounded background and white text.
     */
    private fun updateReminderButton(isReminderSet: Boolean) {
        with(binding) {
            if (isReminderSet) {
                ivReminder.show()
                tvReminder.text = resourceProvider.getString(R.string.reminder_set)
                tvReminder.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.lime))
                btnReminder.background = null
                btnReminder.setPadding(0, 0, 0, 0)
            }
            else {
                ivReminder.hide()
                tvReminder.text = resourceProvider.getString(R.string.remind_me)
                tvReminder.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
                btnReminder.background = ContextCompat.getDrawable(context, R.drawable.btn_white_rounded_4dp)
            }
        }
    }

    /**
     * The button updates optimistically before `onSetReminderClick` is called, so a second tap
     * hits the toast branch.
     */
    private fun onReminderClick(liveCardData: Streamer, extraData: UpcomingLiveStreamDataBinding, view: View?) {
        if (liveCardData.isReminderSet.orFalse()) {
            context.showToast(R.string.reminder_already_set)
        }
        else {
            liveCardData.isReminderSet = true
            updateReminderButton(true)
            extraData.onSetReminderClick(liveCardData)
        }
    }

    private fun loadUserImage(visible: Boolean, url: String?) {
        binding.upcomingLiveUserImage.setVisible(visible)
        binding.upcomingLiveUserImage.loadImage(url)
    }


    private fun bindCardClick(extraData: UpcomingLiveStreamDataBinding, liveCardData: Streamer) {
        // No card click listener is set when trailer preview is disabled.
        if (liveFeatReg.trailerPreviewFeature().isEnabled) {
            // A null `streamId` or `userId` becomes an empty string. The config is built once per
            // bind and shared by every tap.
            val productTilesInfo = TrailerPreviewProductTilesConfig(liveCardData.streamId.orEmpty(), liveCardData.userId.orEmpty())
            binding.cardContainer.setOnClickListener {
                onCardClick(
                    extraData,
                    liveCardData,
                    productTilesInfo,
                    it
                )
            }
        }
    }

    /**
     * Lets the owner rerun the reminder lookup for a stream, for example after a reminder was
     * added elsewhere.
     */
    override val onReminderSet: (Streamer, UpcomingLiveStreamDataBinding) -> Unit
        get() = { liveCardData, extraData ->
            bindReminderButton(liveCardData, extraData)
        }

    /**
     * The owner reports whether the nudge animation is running; `onCardClick` reads the stored
     * flag.
     */
    override val handleCardAnimationState: (Boolean) -> Unit
        get() = {isAnimating ->
            nudgeshowing = isAnimating
        }

    /**
     * Switches to the live state: the join button depends on the app-level gate, and the reminder
     * button is hidden but keeps its space.
     */
    override fun showLive() {
        binding.layoutProgress.visibility = View.GONE
        binding.btnJoin.visibility = if (appGatingFeatReg.isLiveCardJoinNowEnabled.isEnabled) View.VISIBLE else View.GONE
        binding.layoutLive.visibility = View.VISIBLE
        binding.btnReminder.visibility = View.INVISIBLE
    }

    /**
     * Shows the progress layout with the given text.
     */
    override fun showProgress(progressText: String, progressCurrent: Int, progressTotal: Int) {
        binding.layoutProgress.visibility = View.VISIBLE
        binding.tvProgress.text = progressText
    }

    /**
     * Starts or cancels the Lottie nudge depending on `showing`, then fades its alpha from
     * `startAlpha` to `endAlpha` over `duration`.
     */
    override val handleNudgeAnimationViewAlpha: (Float, Float, Long, Boolean) -> Unit
        get() = { startAlpha, endAlpha, duration, showing ->
            if (showing)
                binding.ivNudgeAnimView.playAnimation()
            else
                binding.ivNudgeAnimView.cancelAnimation()
            binding.ivNudgeAnimView.handleAlphaAnimation(startAlpha, endAlpha, duration)
        }


}
