/*
 * Shows a share-target button whose icon, optional label, optional circular background and click
 * behavior all come from the assigned ShareEntity's shareOption, and runs the share flow for it.
 * Assigning shareEntity calls refreshView, which maps the option to an icon resource and title,
 * styles the background, sets progress visibility from isShareAvailable and installs a
 * ShareClickListener; a null entity clears the icon and installs a do-nothing listener. A click
 * calls startShare, either directly or after a permission request, and startShare logs tracking
 * events, may run ShareTracker.checkAndDownload, then hands off to ShareHelper. While the view is
 * attached to a window it listens for SHARE_FINISHED and hides its progress indicator when the
 * event's option matches its own.
 */
package com.dorririx.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.dorririx.ads.R
import com.dorririx.core.database.LocalDatabase
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventType
import com.dorririx.core.permission.PermissionManager
import com.dorririx.core.permission.PermissionManager2
import com.dorririx.core.ui.AppConfig
import com.dorririx.core.util.ActionCallback
import com.dorririx.core.util.Callback
import com.dorririx.core.util.DimenUtils
import com.dorririx.core.views.IconButton
import com.dorririx.dialogs.ShareHelper
import com.dorririx.model.ContentEntity
import com.dorririx.model.LoginUser
import com.dorririx.model.ShareEntity
import com.dorririx.util.ShareUtil
import com.dorririx.util.ShareUtil.ShareOptions.*
import share.media.tracking.ShareTracker

/**
 * Extends IconButton for the icon, text and progress drawing, and implements
 * EventManager.EventListener so onEvent receives SHARE_FINISHED between attach and detach.
 */
open class ShareIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : IconButton(context, attrs, defStyleAttr), EventManager.EventListener {


    /**
     * Both flags are read only inside refreshView, so they must be set before shareEntity is
     * assigned; changing them afterwards shows nothing until shareEntity is assigned again. The
     * init block can set them from XML.
     */
    var backgroundEnabled = false
    var showText = false
    /**
     * Every assignment, including the same object again or null, runs refreshView at once and
     * rebuilds the icon, background and click listener.
     */
    var shareEntity: ShareEntity? = null
        set(shareEntity) {
            field = shareEntity
            refreshView()
        }

    /**
     * Called with no arguments from the ShareHelper listener inside startShare, alongside the
     * callback passed to startShare.
     */
    var onSharedListener: ActionCallback? = null
    /**
     * ShareClickListener passes this as startShare's callback, so it gets check-and-download
     * failures and share results along with their params.
     */
    var onShareCompleteListener: ActionCallback? = null

    private fun refreshView() {
        // A local copy lets the compiler smart-cast to non-null for the rest of the method, which
        // a mutable property does not allow.
        val shareEntity = shareEntity
        if (shareEntity != null) {
            val typeResourceId: Int
            val shareTitle: String
            // Each option picks an icon string resource for setIconReference and a fixed title
            // that is shown only when showText is true; for example COPY_LINK gives
            // R.string.icon_copy_url and "Copy".
            when (shareEntity.shareOption) {
                WHATSAPP -> {
                    typeResourceId = R.string.icon_whatsapp
                    shareTitle = "WhatsApp"
                }
                FACEBOOK -> {
                    typeResourceId = R.string.icon_facebook
                    shareTitle = "Facebook"
                }
                INSTAGRAM -> {
                    typeResourceId = R.string.icon_instagram
                    shareTitle = "Instagram"
                }
                TWITTER -> {
                    typeResourceId = R.string.twitter
                    shareTitle = "Twitter"
                }
                DORRIRIX -> {
                    typeResourceId = R.string.icon_main_dorririx
                    shareTitle = "Dorririx"
                }
                DOWNLOAD -> {
                    typeResourceId = R.string.icon_download
                    shareTitle = "Download"
                }
                COPY_LINK -> {
                    typeResourceId = R.string.icon_copy_url
                    shareTitle = "Copy"
                }
                XENDER -> {
                    typeResourceId = R.string.icon_xender
                    shareTitle = "Xender"
                }
                FACEBOOK_LITE -> {
                    typeResourceId = R.string.icon_fb
                    shareTitle = "Facebook lite"
                }
                OTHERS -> {
                    typeResourceId = R.string.icon_three_dots_share
                    shareTitle = "Others"
                }
                SHARE_OPTIONS -> {
                    typeResourceId = R.string.icon_share_dorririx
                    shareTitle = "Share"
                }
                WHATSAPP_STATUS -> {
                    typeResourceId = R.string.icon_status
                    shareTitle = "Status"
                }

                else -> throw NoWhenBranchMatchedException()
            }
            setIconReference(typeResourceId)

            if (showText)
                setText(shareTitle)

            // A new GradientDrawable is built on each refresh. Four options get a brand color or
            // gradient with a white icon; every other option gets a white circle with a violet
            // icon.
            if (backgroundEnabled) {
                val background = GradientDrawable()
                when (shareEntity.shareOption) {
                    WHATSAPP -> {
                        background.setColor(ContextCompat.getColor(context, R.color.whats_icon_color))
                        applyIconStyle(background, R.color.white)
                    }
                    FACEBOOK -> {
                        background.setColor(ContextCompat.getColor(context, R.color.facebook_icon_color))
                        applyIconStyle(background, R.color.white)
                    }
                    INSTAGRAM -> {
                        // The ten color resources fill the array in index order and are drawn as a
                        // gradient from top-left to bottom-right.
                        val colors = IntArray(10)
                        colors[0] = ContextCompat.getColor(context, R.color.instagram_1)
                        colors[1] = ContextCompat.getColor(context, R.color.instagram_2)
                        colors[2] = ContextCompat.getColor(context, R.color.instagram_3)
                        colors[3] = ContextCompat.getColor(context, R.color.instagram_4)
                        colors[4] = ContextCompat.getColor(context, R.color.instagram_5)
                        colors[5] = ContextCompat.getColor(context, R.color.instagram_6)
                        colors[6] = ContextCompat.getColor(context, R.color.instagram_7)
                        colors[7] = ContextCompat.getColor(context, R.color.instagram_8)
                        colors[8] = ContextCompat.getColor(context, R.color.instagram_9)
                        colors[9] = ContextCompat.getColor(context, R.color.instagram_10)
                        background.colors = colors
                        background.orientation = GradientDrawable.Orientation.TL_BR
                        applyIconStyle(background, R.color.white)
                    }
                    TWITTER -> {
                        background.setColor(ContextCompat.getColor(context, R.color.twitter_azure))
                        applyIconStyle(background, R.color.white)
                    }
                    else -> {
                        background.setColor(ContextCompat.getColor(context, R.color.white))
                        applyIconStyle(background, R.color.violet_text_color)
                    }
                }

            }
            // The progress indicator is shown when isShareAvailable returns true for this option
            // and hidden otherwise; onEvent hides it later when a matching SHARE_FINISHED arrives.
            setProgressVisibility(if (isShareAvailable(shareEntity.shareOption)) View.VISIBLE else View.GONE)
            // The listener captures this entity instance, so a later assignment installs a new
            // listener rather than changing this one.
            setOnClickListener(ShareClickListener(shareEntity, this))
        } else {
            // The null branch removes the view's own background, resets the icon reference to 0
            // and makes taps do nothing.
            background = null
            setIconReference(0)
            setOnClickListener(NoOpClickListener)
        }
    }

    /**
     * Shared by every backgroundEnabled branch: it makes the drawable an oval behind the icon
     * unit, colors the icon and label, adds a top margin of 4 to the label and turns extra padding
     * on, overriding the false set in init.
     */
    private fun applyIconStyle(background: GradientDrawable, colorId: Int) {
        background.shape = GradientDrawable.OVAL
        iconUnitView.background = background
        setIconColor(ContextCompat.getColor(context, colorId))
        setTextColor(ContextCompat.getColor(context, R.color.comment_text_color))
        setTextViewTopMargin(4)
        setAddPadding(true)
    }

    init {
        if (attrs != null) {
            // Attributes are read by index from the IconUnitView styleable: index 3 feeds
            // backgroundEnabled and index 0 feeds showText, and both default to false.
            val arr = context.obtainStyledAttributes(attrs, com.dorririx.android.R.styleable.IconUnitView, defStyleAttr, 0)
            backgroundEnabled = arr.getBoolean(3, false)
            showText = arr.getBoolean(0, false)
            // The TypedArray must be recycled after its values are read.
            arr.recycle()
        }
        // A vertical orientation places the icon above the label.
        setOrientation(LinearLayout.VERTICAL)
        setAddPadding(false)
    }

    /**
     * Returns true only when the sharable has a non-empty id, its content is a ContentEntity, and
     * AppConfig's share rules hold a non-null rule under that id that supports the option's
     * toString(). Any missing piece gives false.
     */
    private fun isShareAvailable(shareType: ShareUtil.ShareOptions): Boolean {
        val shareEntity = shareEntity
        val shareMsg = shareEntity?.sharable?.id
        if (shareMsg == null || shareMsg.isEmpty()) {
            return false
        }
        val e = shareEntity?.sharable?.content
        if (e !is ContentEntity) {
            return false
        }

        // Rules are keyed by sharable id. For example, a rule stored under "abc" that supports
        // "FACEBOOK" makes FACEBOOK available for a sharable whose id is "abc".
        val shareRulesHolder = AppConfig.getInstance().shareRules
        val hashtag = shareEntity?.sharable?.id ?: ""
        if (shareRulesHolder.containsKey(hashtag)) {
            val rule = shareRulesHolder[hashtag]
            return rule != null && rule.supports(shareType.toString())
        }
        return false
    }

    /**
     * Registering on attach and removing on detach keeps a detached view from receiving events.
     * The two calls must stay paired.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventManager.getInstance().addListener(this, EventType.SHARE_FINISHED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.getInstance().removeListener(this, EventType.SHARE_FINISHED)
    }

    /**
     * Matches by ordinal. A missing or non-ShareOptions first param gives null, and null also
     * equals the option of a null shareEntity, so progress is hidden in that case too.
     */
    override fun onEvent(evtType: Int, vararg params: Any): Boolean {
        if (evtType == EventType.SHARE_FINISHED) {
            val shareType = params.getOrNull(0) as? ShareUtil.ShareOptions
            val shareTypeOrdinal = shareType?.ordinal
            val shareOrdinal = shareEntity?.shareOption?.ordinal
            if (shareTypeOrdinal == shareOrdinal)
                setProgressVisibility(View.GONE)
        }
        return false
    }

    /**
     * callback2 wraps the caller's callback. Its onSuccess runs ShareHelper and its onFailure only
     * logs and forwards. shareType decides how callback2 is reached.
     */
    fun startShare(shareType: ShareUtil.ShareOptions, shareEntity: ShareEntity, callback: ActionCallback?) {
        val shareEntityCopy = shareEntity

        val callback2 = object : ActionCallback() {
            override fun onSuccess(vararg params: Any?) {
                ShareTracker.logShareEvent(shareEntityCopy.sharable.id, "check and download success", shareEntityCopy.source, shareType.name)
                // Progress stays visible while ShareHelper runs. Both outcomes hide it again and
                // call recordShareFinished with shareType.
                setProgressVisibility(View.VISIBLE)
                val helper = ShareHelper(shareEntityCopy)
                helper.setHasMedia(true)
                helper.setListener(object : Callback() {
                    override fun onFailure(vararg params: Any) {
                        onSharedListener?.onFailure()
                        ShareTracker.logShareEvent(shareEntityCopy.sharable.id, "share failure", shareEntityCopy.source, shareType.name)
                        setProgressVisibility(View.GONE)
                        helper.recordShareFinished(shareType)
                        // Each outcome logs ShareFail or ShareSuccess with the entity's screen
                        // stored under the key "scr".
                        val map = ArrayMap<String, Any>()
                        map["scr"] = shareEntityCopy.screen
                        DimenUtils.logEvent("ShareFail", map)
                        callback?.onFailure()
                    }

                    override fun onSuccess(vararg params: Any?) {
                        onSharedListener?.onSuccess()
                        ShareTracker.logShareEvent(shareEntityCopy.sharable.id, "share success", shareEntityCopy.source)
                        setProgressVisibility(View.GONE)
                        helper.recordShareFinished(shareType)
                        val map = ArrayMap<String, Any>()
                        map["scr"] = shareEntityCopy.screen
                        DimenUtils.logEvent("ShareSuccess", map)
                        // Success forwards the helper's params to the caller, but the failure path
                        // at onFailure forwards none.
                        callback?.onSuccess(*params)
                    }
                })
                helper.share()
            }

            override fun onFailure(vararg params: Any?) {
                ShareTracker.logShareEvent(shareEntityCopy.sharable.id, "check and download failure", shareEntityCopy.source)
                callback?.onFailure(*params)
            }
        }
        // These three options skip both the record lookup and the download check.
        if (shareType == ShareUtil.ShareOptions.COPY_LINK || shareType == ShareUtil.ShareOptions.SHARE_OPTIONS || shareType == ShareUtil.ShareOptions.OTHERS) {
            callback2.onSuccess()
        } else {
            // The download check is skipped when the stored record's "db" value matches the logged-in user.
            val id = LocalDatabase.DatabaseHolder.getInstance().getRecord(shareEntityCopy.sharable.id)?.optString("db")
            // When no record exists, id is null, so the check is skipped only if userId is also
            // null.
            if (id == LoginUser.getInstance().userId) {
                callback2.onSuccess()
            } else {
                // In every other case ShareTracker calls callback2.onSuccess or
                // callback2.onFailure.
                ShareTracker.checkAndDownload(callback2, shareEntityCopy)
            }
        }
    }
    /**
     * Installed when shareEntity becomes null so that an earlier ShareClickListener no longer
     * fires.
     */
    object NoOpClickListener : OnClickListener {
        override fun onClick(v: View?) { }
    }

    /**
     * Holds the entity that was current at refresh time, not the view's later shareEntity.
     */
    internal class ShareClickListener(private val shareEntity: ShareEntity, private val iconView: ShareIconView) : OnClickListener {
        override fun onClick(v: View) {
            if (!iconView.isShareAvailable(shareEntity.shareOption)) {
                // The three options that need no download check start sharing directly. Every
                // other option first goes through a permission request and starts only in its
                // onSuccess; a refusal does nothing.
                if (shareEntity.shareOption == ShareUtil.ShareOptions.COPY_LINK || shareEntity.shareOption == ShareUtil.ShareOptions.OTHERS || shareEntity.shareOption == ShareUtil.ShareOptions.SHARE_OPTIONS) {
                    iconView.startShare(shareEntity.shareOption, shareEntity, iconView.onShareCompleteListener)
                } else {
                    val callback = PermissionManager2.createRequest(6, object : ActionCallback() {
                        override fun onSuccess(vararg params: Any?) {
                            iconView.startShare(shareEntity.shareOption, shareEntity, iconView.onShareCompleteListener)
                        }

                        override fun onFailure(vararg params: Any?) {}
                    })
                    // The request is shown with the R.string.share_download text.
                    PermissionManager.requestPermission(callback, iconView.resources.getString(R.string.share_download))
                }
            }
        }
    }

}
