/*
 * A LinearLayout that inflates StoryDetailBinding and fills a story's detail overlay: user info,
 * follow button, caption, tag, audio line, collapsing tags, effect entry and CTA button.
 * updateView is the main binding pass. It calls bindActionText and bindCtaButton, and every tap is
 * routed to the given StoryViewListener. reset cancels the pending slide task and any running
 * animations, restores alpha and offset, and hides the CTA and product preview, so a reused view
 * starts from a known state. startTranslation slides the detail container relatively. The
 * FilterChipView and MoEngageManager are created lazily on first use.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import cardmodels.ButtonColors
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.data.models.detmodels.ArticleModel
import com.dorririx.appComponent.feed.domain.data.parser.StoryActionTextHelper
import com.dorririx.appComponent.feed.presentation.callback.CardActionListener
import com.dorririx.appComponent.feed.presentation.callback.StoryViewListener
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.base.extentions.visibleIf
import databinding.StoryDetailBinding
import java.util.concurrent.FutureTask
import moengage.MoEngageManager
import storymodels.StoryBlockAction
import storymodels.StoryItem
import storymodels.isActionTextVisible
import tracking.NotificationParams

class StoryDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's children are added directly to this
     * LinearLayout.
     */
    private val binding = StoryDetailBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Avatar size of 32dp converted to pixels once and passed to userImageView.bind on every
     * updateView.
     */
    private val imageSize = DimensionUtils.dpToPx(32f)

    /**
     * Created only when a story has collapsingTagConfig; the Lazy holder backs the public delegate
     * below.
     */
    private val collapsingTabHelperLazy = lazy { FilterChipView(context) }
    val collapsingTabHelper: FilterChipView by collapsingTabHelperLazy
    /**
     * Holds the last translation task so reset can cancel it and drop its reference.
     */
    private var pendingTask: FutureTask<Void>? = null
    /**
     * Resolved from AppComponentHolder on first access, which happens only in trackEvent; the !!
     * throws if no dependencies are registered at that moment.
     */
    private val moEngageManagerLazy = lazy { AppComponentHolder.getDependencies()!!().moEngageManager() }
    val moEngageManager: MoEngageManager by moEngageManagerLazy

    /**
     * Pure delegation to the product preview card's own bind.
     */
    fun bindProductPreview(
        storyProduct: ArticleModel?,
        colors: ButtonColors?,
        listener: CardActionListener?,
        storyBlockAction: StoryBlockAction?,
        storyViewListener: StoryViewListener?,
    ) = binding.productPreviewCard.bind(
        storyProduct,
        colors,
        listener,
        storyBlockAction,
        storyViewListener
    )

    /**
     * Raw child views exposed so callers can animate or position them directly.
     */
    val ctaView: View get() = binding.storyDetailButton
    val productPreviewView: View get() = binding.productPreviewCard
    val storyUnitView: View get() = binding.storyUnitView

    /**
     * An empty caption makes the next updateView rebind the caption, because that branch checks
     * for empty text.
     */
    fun clearCaption() {
        binding.storyCaption.text = null
    }

    fun showCaption(caption: String?) {
        // Inside the lambda, this is the StoryDetailView, so the selected state is set on this
        // view group, which dispatches it to its children, 500 ms later; audioText is only used to
        // post the delay.
        binding.audioText.postDelayed({ this.isSelected = true }, 500.toLong())
        // A null caption is truncated as an empty string.
        binding.storyCaption.postTruncate(caption ?: "")
        // Posted after the truncation request so the CTA highlight runs after the caption update;
        // a GONE button is skipped.
        binding.storyCaption.post {
            if (binding.storyDetailButton.visibility != View.GONE)
                binding.storyDetailButton.highlight()
        }
    }

    fun reset() {
        pendingTask?.cancel(true)
        removeCallbacks(pendingTask)
        pendingTask = null

        // Animations are cancelled before alpha and offset are reset; otherwise a running
        // animation would keep writing over the restored values.
        binding.storyUnitView.animate().cancel()
        binding.storyUnitView.alpha = 1f
        binding.storyUnitView.show()

        binding.detailContainer.animate().cancel()
        binding.detailContainer.translationY = 0f

        binding.storyDetailButton.animate().cancel()
        binding.productPreviewCard.animate().cancel()
        binding.storyDetailButton.alpha = 1f
        binding.productPreviewCard.alpha = 1f
        // Hidden only after alpha is back to 1, so the next show starts fully opaque.
        binding.storyDetailButton.hide()
        binding.productPreviewCard.hide()
    }

    fun setCtaVisibility(visibility: Boolean?) {
        binding.storyDetailButton.visibleIf(visibility)
    }

    /**
     * translationYBy is relative, so offsets add up: two calls with 100 leave the container at 200
     * px until reset sets it back to 0. The task runs immediately on the calling thread.
     */
    fun startTranslation(distance: Int) {
        val translateTask = FutureTask<Void> {
            binding.detailContainer.animate().translationYBy(distance.toFloat()).setDuration(500).start()
            null
        }
        pendingTask = translateTask
        translateTask.run()
    }

    fun bindActionText(storyBlockAction: StoryBlockAction?) {
        binding.actionButton.text = StoryActionTextHelper.getFollowLabel(storyBlockAction?.story?.followData)

        // Shown only when the follow label is non-empty and the block allows action text.
        binding.actionButton.isVisible =
            binding.actionButton.text?.isNotEmpty() == true && storyBlockAction.isActionTextVisible()
    }

    fun updateView(widgetConfig: StoryBlockAction?, storyViewListener: StoryViewListener?) {
        show()
        val storyWidgetConfig = widgetConfig?.details
        val userData = storyWidgetConfig?.user
        binding.userImageView.bind(userData?.imageData, userData?.imageUrl, imageSize)
        val name = userData?.displayName
        // Without a display name, the badge title stands in for the name, and the badge icon is
        // shown only for a non-empty iconUrl; with a name, the icon's visibility is left as it
        // was.
        if (name == null) {
            binding.displayNameText.text = userData?.badge?.title
            val label = userData?.badge?.iconUrl
            binding.userBadgeImage.visibleIf(label?.isNullOrEmpty() == false)
            binding.userBadgeImage.loadImage(label)
        } else
            binding.displayNameText.text = name
        binding.userNameText.text = userData?.userName

        val storyData = widgetConfig?.story
        val followData = storyData?.followData
        val storyId = storyData?.storyId

        bindActionText(widgetConfig)

        // The listener captures followData and userData from this bind call, so a rebind replaces
        // them.
        binding.actionButton.setOnClickListener {
            val orientation = widgetConfig?.orientation?.value
            if (storyViewListener != null) {
                storyViewListener.livePageListener?.onFollowClick(
                    context,
                    followData?.eid,
                    userData?.userName,
                    "horizontal_button",
                    orientation
                )
            }
        }
        binding.userBadge.visibleIf(userData?.showBadge)
        // With no profile URL the old listener is cleared, so a recycled view does not open the
        // previous user's profile.
        if (userData?.profileUrl.isNullOrEmpty()) {
            binding.userInfoLayout.setOnClickListener(null)
        } else {
            binding.userInfoLayout.setOnClickListener {
                if (storyViewListener != null) {
                    storyViewListener.livePageListener?.onUserClick(
                        userData?.profileUrl,
                        widgetConfig?.buttonConfig,
                        widgetConfig?.storyMeta,
                        userData?.imageData != null
                    )
                }
            }
        }

        val musicData = storyWidgetConfig?.content

        binding.displayNameText.isVisible = true
        // This only applies when the badge icon is visible: showNameAndBadge then controls both
        // the name and the icon, and a null value counts as true.
        if (binding.userBadgeImage.visibility == View.VISIBLE) {
            binding.userBadgeImage.visibleIf(musicData?.showNameAndBadge ?: true)
            binding.displayNameText.isVisible = musicData?.showNameAndBadge ?: true
        }

        val captionTextBinding = binding.storyCaption
        // If the caption is already set for the same story eid, it is left alone. This keeps text
        // that showCaption truncated earlier.
        if (musicData?.caption.isNullOrEmpty()) {
            captionTextBinding.hide()
        } else if (captionTextBinding.text.isNullOrEmpty() || (captionTextBinding.eid != widgetConfig?.storyMeta?.eid)) {
            // Rebind the caption only when it is empty or belongs to another story
            captionTextBinding.setMaxWidth((DimensionUtils.getScreenWidth() * 0.7).toInt())
            captionTextBinding.visibility = View.INVISIBLE
            captionTextBinding.text = musicData?.caption
            captionTextBinding.setOnClickListener(null)
            // captionAction pairs a flag with a URL. A non-empty URL makes the whole caption open
            // that link. Otherwise setCaptionData gets the caption data, 1 and a callback that
            // reports the story eid.
            if (musicData?.captionAction?.first.orFalse()) {
                val openUrl = musicData?.captionAction?.second
                if (!openUrl.isNullOrEmpty()) {
                    captionTextBinding.setOnClickListener {
                        if (storyViewListener != null) {
                            storyViewListener.onCaptionLinkClick(openUrl)
                        }
                    }
                } else {
                    captionTextBinding.setCaptionData(musicData?.captionData, 1) {
                        if (storyViewListener != null) {
                            storyViewListener.onCaptionClick(widgetConfig?.storyMeta?.eid)
                        }
                    }
                }
            }
        }
        val musicTextBinding = binding.tagButton
        musicTextBinding.text = musicData?.tagText
        // The tag listener is set even when tagText is null.
        musicTextBinding.setOnClickListener {
            if (storyViewListener != null) {
                storyViewListener.onTagClick(musicData?.tagId)
            }
        }

        // The audio row is shown only for non-empty audio text, and only then gets a click
        // listener.
        binding.musicViewGroup.visibleIf(!musicData?.audioText.isNullOrEmpty())
        binding.audioText.text = musicData?.audioText
        val audioText = musicData?.audioText
        if (!audioText.isNullOrEmpty()) {
            binding.audioText.setOnClickListener {
                val musicAction = storyData?.musicAction
                // A non-null musicAction implies storyData is non-null, which the !! below relies
                // on. The event is tracked before the listener is called.
                if (musicAction != null) {
                    trackEvent("audio_text_clicked", storyData!!)
                    if (storyViewListener != null) {
                        storyViewListener.onAudioClick(storyId, musicAction)
                    }
                }

            }
        }

        val tabs = storyWidgetConfig?.collapsingTagConfig
        if (tabs == null) {
            binding.collapsingTagLayout.hide()
        } else {
            // The views must be attached before reset and setConfig, which apply the new tag
            // config for this story's eid.
            collapsingTabHelper.setViews(binding.collapsingTagLayout, binding.collapsingTagView, binding.collapsingTagIcon)
            collapsingTabHelper.reset()
            collapsingTabHelper.setConfig(tabs, widgetConfig?.storyMeta?.eid)
        }

        val fxModel = widgetConfig?.details?.creationFx
        if (fxModel == null) {
            binding.fxGroup.hide()
        } else {
            binding.fxGroup.show()
            binding.fxName.text = fxModel.txt
            binding.fxLayout.setOnClickListener {
                // For example, fxId 42 gives the route /createpost?fx_id=42&src=storyTag.
                val url = "/createpost?fx_id=${fxModel.fxId}${"&src=storyTag"}"
                if (storyViewListener != null) {
                    storyViewListener.openRoute(url)
                }
            }
        }

        bindCtaButton(storyViewListener, widgetConfig)
    }

    /**
     * Nothing is sent without a storyId. user_eid and story_owner_id are added only when present,
     * and the same params go to both trackers.
     */
    private fun trackEvent(eventName: String, storyData: StoryItem) {
        storyData.storyId?.let {
            val params = NotificationParams<String, String>().apply {
                put("story_id", it)
                UserManager.getInstance().userEid
                    ?.let { id -> put("user_eid", id) }
                storyData.followData
                    ?.eid?.let { eid -> put("story_owner_id", eid) }
            }

            DorririxTrackerWrapper.logEvent(eventName, params)
            moEngageManager.trackEvent(context.applicationContext, eventName, params)
        }
    }

    /**
     * The CTA label comes from the button config's view data. A tap reports the eid, config and
     * meta with the source string cta.
     */
    private fun bindCtaButton(storyViewListener: StoryViewListener?, storyBlockAction: StoryBlockAction?) {
        binding.storyDetailButton.apply {
            text = storyBlockAction?.buttonConfig?.viewData?.text
            setOnClickListener {
                if (storyViewListener != null) {
                    storyViewListener.onActionClick(
                        storyBlockAction?.storyMeta?.eid,
                        storyBlockAction?.buttonConfig,
                        storyBlockAction?.storyMeta,
                        "cta"
                    )
                }
            }
        }
    }
}
