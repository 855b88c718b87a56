/*
 * Draws the info overlay of a single story: author row, follow button, caption, tag, music line,
 * collapsing tag, effect link, call-to-action button and product card. updateView binds all of
 * these from one StoryWidgetViewConfig and sends every tap to a StoryViewListener. The caller must
 * call reset before the view is reused for another story; reset stops the info-row slide started
 * by startAnimation, restores alpha and translation, and hides the CTA and product card. The
 * getters expose child views so that outside code can animate or measure them.
 */
package com.dorririx.platform.feed.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.collection.ArrayMap
import com.dorririx.core.analytics.sender.AnalyticsSender
import com.dorririx.core.analytics.tracking.events.AnalyticsTracker
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.platform.base.extentions.handleClick
import com.dorririx.platform.base.extentions.isTrue
import common.util.setVisible
import com.dorririx.platform.databinding.StoryDetailViewBinding
import com.dorririx.platform.feed.data.models.detmodels.storydata.ArticleBlock
import com.dorririx.platform.feed.data.models.detmodels.storydata.ArticleModel
import com.dorririx.platform.feed.domain.data.models.LikeHolder
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.feed.domain.data.parser.StoryTextParser
import com.dorririx.platform.feed.domain.data.models.StoryLayoutUtils
import com.dorririx.platform.feed.presentation.callback.ProductCardCallback
import com.dorririx.platform.feed.presentation.callback.StoryViewListener
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

class StoryDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Size in pixels of the author avatar, passed to userImage.bindUser.
     */
    private val iconSize = DimensionUtils.dpToPx(32f)
    /**
     * Held only so reset can cancel it; startAnimation overwrites it on each call.
     */
    private var animationTask: FutureTask<Void>? = null
    private val binding: StoryDetailViewBinding
    /**
     * The helper is built on the first getCollapsingTabHelper call and the same instance is reused
     * on every later bind.
     */
    private val collapsingTabHelperLazy = lazy { CollapsingTabHelper(context) }

    init {
        binding = StoryDetailViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * The animation is relative: startAnimation(-40) moves the info row to -40 px, and a second
     * call before reset moves it to -80 px. The callable returns null because the task type is
     * Void.
     */
    private fun createAnimationTask(translation: Int): FutureTask<Void> {
        return FutureTask {
            binding.userStoryInfoLayout.animate().translationYBy(translation.toFloat())
                .setDuration(500).start()
            null
        }
    }

    /**
     * Logs nothing when the story has no storyId. User and owner ids are added only when present,
     * and the same name and parameters go to both the tracker and the sender.
     */
    private fun logStoryEvent(eventName: String, likeHolder: LikeHolder) {
        likeHolder.storyId?.let { storyId ->
            val params = ArrayMap<String, String>().apply {
                put("story_id", storyId)
                LoginUserConfig.getInstance().eid?.also { put("user_eid", it) }
                likeHolder.followState?.eid?.also { put("story_owner_id", it) }
            }
            AnalyticsTracker.track(eventName, params)
            AnalyticsSender.send(context.applicationContext, eventName, params)
        }
    }

    /**
     * The click reads eid, button config and meta from the config given at bind time, so it must
     * be rebound for each story.
     */
    private fun bindCtaButton(storyViewListener: StoryViewListener?, widgetConfig: StoryWidgetViewConfig?) {
        with(binding.storyDetailButton) {
            text = widgetConfig?.buttonConfig?.storyButtonData?.text
            setOnClickListener {
                storyViewListener?.onCtaClicked(
                    widgetConfig?.widgetMeta?.eid,
                    widgetConfig?.buttonConfig,
                    widgetConfig?.widgetMeta
                )
            }
        }
    }

    fun showCaption(caption: String?) {
        binding.musicInfo.postDelayed({ isSelected = true }, 500)
        // A null caption is truncated as an empty string.
        binding.captionText.truncateText(caption ?: "")
        // Posted so the check and the background run after the current pass instead of at once,
        // alongside truncation. The button is skipped only when it is GONE; INVISIBLE still gets a
        // background.
        binding.captionText.post {
            if (binding.storyDetailButton.visibility != View.GONE) {
                binding.storyDetailButton.applyBackground()
            }
        }
    }

    fun bindArticle(
        articleModel: ArticleModel?,
        articleBlock: ArticleBlock?,
        productCardCallback: ProductCardCallback?,
        widgetConfig: StoryWidgetViewConfig?,
        onStoryViewListener: StoryViewListener?
    ) {
        binding.productPreviewCard.bindProduct(
            articleModel, articleBlock, productCardCallback, widgetConfig, onStoryViewListener
        )
    }

    fun clearCaption() {
        binding.captionText.text = null
    }

    /**
     * Cancels any running info-row task and removes any posted copy of it. It then puts
     * translation and alpha back to their resting values, so the next startAnimation starts from
     * 0.
     */
    fun reset() {
        animationTask?.cancel(true)
        removeCallbacks(animationTask)
        animationTask = null
        binding.run {
            storyUnitView.animate().cancel()
            storyUnitView.alpha = 1f
            show(storyUnitView)
            userStoryInfoLayout.animate().cancel()
            userStoryInfoLayout.translationY = 0f
            storyDetailButton.animate().cancel()
            productPreviewCard.animate().cancel()
            storyDetailButton.alpha = 1f
            productPreviewCard.alpha = 1f
            hide(storyDetailButton)
            hide(productPreviewCard)
        }
    }

    fun getCtaView(): View {
        return binding.storyDetailButton
    }

    fun getProductPreviewView(): View {
        return binding.productPreviewCard
    }

    fun getStoryUnitView(): View {
        return binding.storyUnitView
    }

    /**
     * run() executes on the calling thread, so the animation starts before this method returns.
     */
    fun startAnimation(translationY: Int) {
        animationTask = createAnimationTask(translationY)
        animationTask?.run()
    }

    /**
     * The button is shown only when the parser gives non-empty text and StoryLayoutUtils enables
     * the layout. A blank follow state therefore hides it.
     */
    fun bindFollowButton(widgetConfig: StoryWidgetViewConfig?) {
        binding.horizontalButton.run {
            text = StoryTextParser.toDisplayText(widgetConfig?.likeHolder?.followState)
            val isVisible = !(text.isNullOrEmpty()) && StoryLayoutUtils.isEnabled(widgetConfig)
            setVisible(isVisible)
        }
    }

    /**
     * Binds every overlay element for one story. Each branch resets or hides its views when its
     * data is missing, so values from a recycled story do not linger.
     */
    fun updateView(
        widgetConfig: StoryWidgetViewConfig?,
        storyViewListener: StoryViewListener?
    ) {
        show(this)

        val productInfo = widgetConfig?.productInfo
        val suggestionUser = productInfo?.suggestionUser

        with(binding) {
            userImage.bindUser(suggestionUser?.profileImageUrl, suggestionUser?.initials, iconSize)
            val membershipText = suggestionUser?.membershipText
            // Membership text wins over the badge. The badge icon is shown or hidden only in the
            // else branch, and its visibility is read again further down.
            if (membershipText != null) {
                userMembership.text = membershipText
            } else {
                val badge = suggestionUser?.badge
                userMembership.text = badge?.title
                userBadgeImage.run {
                    setVisible(!badge?.iconUrl.isNullOrEmpty())
                    loadImage(badge?.iconUrl)
                }
            }
            userName.text = suggestionUser?.userName
        }

        val likeHolder = widgetConfig?.likeHolder
        val followStateConfig = likeHolder?.followState

        bindFollowButton(widgetConfig)

        // userName is captured at bind time, but the paging index is read when the tap happens.
        with(binding.horizontalButton) {
            val userName = suggestionUser?.userName
            setOnClickListener {
                val index = widgetConfig?.pagingParams?.index
                storyViewListener?.followSuggestListener()?.onHorizontalButtonClicked(
                    followStateConfig?.eid, userName, "horizontal_button", index
                )
            }
        }

        binding.userBadge.setVisible(suggestionUser?.isBadgeVisible)
        val userId = suggestionUser?.userId

        with(binding.userGroup) {
            // A null or empty userId removes the click listener. The last callback argument is
            // true when a profile image URL exists.
            if (userId.isNullOrEmpty()) {
                setOnClickListener(null)
            } else {
                handleClick {
                    storyViewListener?.followSuggestListener()?.onUserClicked(
                        suggestionUser?.userId,
                        widgetConfig?.widgetMeta?.eid,
                        widgetConfig?.widgetMeta?.ownerId,
                        suggestionUser?.profileImageUrl != null
                    )
                }
            }
        }

        val captionInfo = productInfo?.captionInfo
        // If the badge icon is visible and showBadge is false, both the icon and the membership
        // text are hidden. If the icon is not visible, the membership text stays visible whatever
        // showBadge says. A missing captionInfo counts as showing.
        binding.userMembership.setVisible(true)
        if (binding.userBadgeImage.visibility == View.VISIBLE) {
            binding.userBadgeImage.setVisible(captionInfo?.showBadge ?: true)
            binding.userMembership.setVisible(captionInfo?.showBadge ?: true)
        }
        val caption = captionInfo?.captionText

        // The caption is not rebound when it already holds text for the same widget eid, so its
        // truncation and links are kept.
        if (caption.isNullOrEmpty()) {
            hide(binding.captionText)
        } else if (!binding.captionText.text.isNullOrEmpty() && binding.captionText.eid == widgetConfig?.widgetMeta?.eid) {
            // Caption is already bound for this story
        } else {
            binding.captionText.run {
                // The width is capped at 70% of the screen, for example 756 px on a screen 1080 px
                // wide. INVISIBLE keeps the caption in layout while it is hidden.
                maxWidth = (DimensionUtils.screenWidth() * 0.7).toInt()
                visibility = View.INVISIBLE
                text = caption
                setOnClickListener(null)
                val linkInfo = captionInfo?.linkInfo
                // linkInfo is a flag/URL pair. With the flag on and a URL, tapping anywhere on the
                // caption opens the URL. With the flag on and no URL, only linkRanges become
                // tappable and they report the widget eid. With the flag off, the caption has no
                // listener.
                val linkEnabled = linkInfo?.first.isTrue()
                val url = linkInfo?.second
                if (linkEnabled) {
                    if (!url.isNullOrEmpty()) {
                        setOnClickListener {
                            storyViewListener?.onCaptionClicked(url)
                        }
                    } else {
                        setCaptionLinks(captionInfo?.linkRanges, 1) {
                            storyViewListener?.onCaptionTagClick(widgetConfig?.widgetMeta?.eid)
                        }
                    }
                }
            }
        }

        // Bound even when tagText is null; the tap passes tagValue as it was at bind time.
        with(binding.captionTag) {
            text = captionInfo?.tagText
            handleClick {
                storyViewListener?.onPreviewTap(captionInfo?.tagValue)
            }
        }

        val audioText = captionInfo?.musicText
        binding.musicViewGroup.setVisible(!audioText.isNullOrEmpty())
        binding.musicInfo.text = audioText?.trim()

        // No handler is attached when the music text is empty, but the group is hidden in that
        // case. The tap is ignored unless both likeHolder and audioInfo exist, and the event is
        // logged before the listener is called.
        if (!audioText.isNullOrEmpty()) {
            binding.musicInfo.handleClick {
                val likeHolder1 = widgetConfig?.likeHolder
                val audioInfo = likeHolder1?.audioInfo
                if (likeHolder1 != null && audioInfo != null) {
                    logStoryEvent("audio_text_clicked", likeHolder1)
                    storyViewListener?.onAudioTextClicked(likeHolder1.storyId, audioInfo)
                }
            }
        }

        val collapsingTagConfig = productInfo?.collapsingTagConfig
        // The helper needs its views bound before initialize, and initialize before bind. The
        // layout is hidden here only when there is no config.
        if (collapsingTagConfig == null) {
            hide(binding.collapsingTagLayout)
        } else {
            with(getCollapsingTabHelper()) {
                bindViews(
                    binding.collapsingTagLayout,
                    binding.collapsingTagView,
                    binding.collapsingTagAnchor
                )
                initialize()
                bind(collapsingTagConfig, widgetConfig?.widgetMeta?.eid)
            }
        }

        val fxConfig = productInfo?.creationFx

        if (fxConfig == null) {
            hide(binding.fxGroup)
        } else {
            show(binding.fxGroup)
            with(binding.fxText) {
                text = fxConfig.text
            }
            // Builds the route from fxId; an fxId of 42 gives "/createpost?fx_id=42&src=storyTag".
            binding.fxClickArea.setOnClickListener {
                storyViewListener?.onFxClicked("/createpost?fx_id=${fxConfig.fxId}&src=storyTag")
            }
        }

        bindCtaButton(storyViewListener, widgetConfig)
    }

    /**
     * A nullable flag is passed straight to setVisible.
     */
    fun setCtaVisibility(isVisible: Boolean?) {
        binding.storyDetailButton.setVisible(isVisible)
    }

    fun getCollapsingTabHelper(): CollapsingTabHelper {
        return collapsingTabHelperLazy.value
    }
}
