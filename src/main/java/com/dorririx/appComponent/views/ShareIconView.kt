/*
 * Shows one share-target button for a ShareEntity and runs the share flow when it is tapped.
 * Assigning shareEntity picks the icon, the optional label and an optional coloured oval from the
 * entity's ShareOptions, then installs a click handler, and assigning null resets the view. A tap
 * goes to share either directly or after a permission request. share logs each outcome through
 * LiveGiftCoinManager and DeviceUtils, drives a ShareHelper and toggles the progress indicator.
 * While attached, the view listens for DOWNLOAD_DONE events and hides the progress indicator when
 * the event names its own option.
 */
package com.dorririx.appComponent.views

import actions.ActionCallback
import analytics.NotificationParams
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import callbacks.Callback
import com.dorririx.appComponent.dialogs.ShareHelper
import com.dorririx.appComponent.model.ShareEntity
import com.dorririx.appComponent.model.StoryItem
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.R
import com.dorririx.common.baseui.IconButton
import com.dorririx.common.constants.ShareOptions
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.DeviceUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.gifting.LiveGiftCoinManager
import contacts.ContactCache
import events.EventManager
import events.EventType
import resource.ResourceProvider

class ShareIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IconButton(context, attrs, defStyleAttr),
    EventManager.EventListener {

    /**
     * Each assignment rebinds the whole view, including the click listener, so setting the same
     * entity again is harmless and setting null clears everything.
     */
    var shareEntity: ShareEntity? = null
        set(value) {
            field = value
            bindShareEntity()
        }

    var onSharedListener: Callback? = null
    var onShareCompleteListener: Callback? = null

    /**
     * Resolved on first use rather than at construction, so the provider is only looked up once a
     * colour or string is needed.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider
    }

    /**
     * bindShareEntity reads these two flags only when shareEntity is assigned, so changing them
     * later takes effect at the next assignment.
     */
    var backgroundEnabled = false
    var showText = false

    init {
        if (attrs != null) {
            // Both flags default to false when the attribute is absent, and the TypedArray must be
            // recycled once they are read.
            val arr = context.obtainStyledAttributes(
                attrs,
                com.dorririx.appComponent.R.styleable.IconUnitView,
                defStyleAttr,
                0
            )
            backgroundEnabled =
                arr.getBoolean(com.dorririx.appComponent.R.styleable.IconUnitView_setBackground, false)
            showText = arr.getBoolean(com.dorririx.appComponent.R.styleable.IconUnitView_iuv_show_text, false)
            arr.recycle()
        }
        orientation = VERTICAL
        // Padding starts off and is turned on only by styleIconDrawable, that is, only when a
        // coloured background is drawn.
        setAddPadding(false)
    }

    /**
     * Builds a new ten-colour array on each read, resolving every colour through resourceProvider.
     */
    private val instaColorArray: IntArray
        get() = intArrayOf(
            resourceProvider.getColor(R.color.instagram_1),
            resourceProvider.getColor(R.color.instagram_2),
            resourceProvider.getColor(R.color.instagram_3),
            resourceProvider.getColor(R.color.instagram_4),
            resourceProvider.getColor(R.color.instagram_5),
            resourceProvider.getColor(R.color.instagram_6),
            resourceProvider.getColor(R.color.instagram_7),
            resourceProvider.getColor(R.color.instagram_8),
            resourceProvider.getColor(R.color.instagram_9),
            resourceProvider.getColor(R.color.instagram_10)
        )

    private fun bindShareEntity() {
        val entity = shareEntity
        if (entity != null) {
            // Used as an expression with no else branch, so it must cover every ShareOptions
            // constant, and a new constant will not compile until it gets a branch here.
            val res: Pair<Int, String> = when (entity.shareOptions) {
                ShareOptions.WHATSAPP -> {
                    Pair(R.string.icon_whatsapp, "WhatsApp")
                }
                ShareOptions.FACEBOOK -> {
                    Pair(R.string.icon_facebook, "Facebook")
                }
                ShareOptions.INSTAGRAM -> {
                    Pair(R.string.icon_instagram, "Instagram")
                }
                ShareOptions.INSTA_FEED -> {
                    Pair(R.string.icon_instagram, "Feed")
                }
                ShareOptions.INSTA_STORY -> {
                    Pair(R.string.icon_instagram, "Stories")
                }
                ShareOptions.TWITTER -> {
                    Pair(R.string.twitter, "Twitter")
                }
                ShareOptions.DORRIRIX -> {
                    Pair(R.string.icon_main_dorririx, "Dorririx")
                }
                ShareOptions.DOWNLOAD -> {
                    Pair(R.string.icon_download, "Download")
                }
                ShareOptions.COPY_LINK -> {
                    Pair(R.string.icon_copy_url, "Copy")
                }
                ShareOptions.XENDER -> {
                    Pair(R.string.icon_xender, "Xender")
                }
                ShareOptions.FACEBOOK_LITE -> {
                    Pair(R.string.icon_fb, "Facebook lite")
                }
                ShareOptions.OTHERS -> {
                    Pair(R.string.icon_three_dots_share, "Others")
                }
                ShareOptions.SHARE_OPTIONS -> {
                    Pair(R.string.icon_share_dorririx, "Share")
                }
                ShareOptions.WHATSAPP_STATUS -> {
                    Pair(R.string.icon_status, "Status")
                }
            }
            setIconReference(res.first)
            // When showText is false the label is left untouched rather than cleared.
            if (showText) {
                setText(res.second)
            }
            // WhatsApp, Facebook, Instagram variants and Twitter get a white icon on a brand
            // colour, and every other option gets a violet icon on a white oval.
            if (backgroundEnabled) {
                val shape = GradientDrawable()
                when (entity.shareOptions) {
                    ShareOptions.WHATSAPP -> {
                        shape.setColor(resourceProvider.getColor(R.color.whats_icon_color))
                        styleIconDrawable(shape, R.color.white)
                    }
                    ShareOptions.FACEBOOK -> {
                        shape.setColor(resourceProvider.getColor(R.color.facebook_icon_color))
                        styleIconDrawable(shape, R.color.white)
                    }
                    ShareOptions.INSTAGRAM,
                    ShareOptions.INSTA_FEED,
                    ShareOptions.INSTA_STORY -> {
                        // The three Instagram options share one gradient, drawn diagonally from
                        // the top-left to the bottom-right across the ten colours.
                        shape.colors = instaColorArray
                        shape.orientation = GradientDrawable.Orientation.TL_BR
                        styleIconDrawable(shape, R.color.white)
                    }
                    ShareOptions.TWITTER -> {
                        shape.setColor(resourceProvider.getColor(R.color.twitter_azure))
                        styleIconDrawable(shape, R.color.white)
                    }
                    else -> {
                        shape.setColor(resourceProvider.getColor(R.color.white))
                        styleIconDrawable(shape, R.color.violet_text_color)
                    }
                }
            }
            // Restores the spinner if a download for this option is already running when the
            // entity is bound.
            setProgressVisibility(if (isDownloadActive(entity.shareOptions)) View.VISIBLE else View.GONE)
            setOnClickListener {
                // Taps are ignored while this option's download is in progress, so a second share
                // cannot start on top of it.
                if (isDownloadActive(entity.shareOptions)) return@setOnClickListener
                // Copy link, others and share options skip the permission request and share at
                // once.
                if (entity.shareOptions == ShareOptions.COPY_LINK ||
                    entity.shareOptions == ShareOptions.OTHERS || entity.shareOptions == ShareOptions.SHARE_OPTIONS
                ) {
                    share(context, entity.shareOptions, entity, onShareCompleteListener)
                } else {
                    // Every other option shares only after the permission request succeeds, and a
                    // refusal does nothing.
                    PermissionHelper.requestPermission(
                        context, PermissionRequestFactory.create(
                            context,
                            6,
                            object : Callback {
                                override fun onSuccess(vararg objects: Any?) {
                                    share(context, entity.shareOptions, entity, onShareCompleteListener)
                                }

                                override fun onFailure(vararg objects: Any?) {
                                    return
                                }
                            }
                        ), resourceProvider.getString(R.string.share_download)
                    )
                }
            }
        } else {
            // With no entity, the icon, label, spinner and both backgrounds are cleared.
            background = null
            setIconReference(0)
            setText("")
            setProgressVisibility(View.GONE)
            getIconUnitView().background = null
            // An empty listener replaces the previous one, so a tap cannot act on a stale entity.
            setOnClickListener { }
        }
    }

    /**
     * Gives the oval shape to the inner icon view rather than the whole button, then sets the icon
     * colour and switches on padding.
     */
    private fun styleIconDrawable(shape: GradientDrawable, color: Int) {
        shape.shape = GradientDrawable.OVAL
        getIconUnitView().background = shape
        setIconColor(resourceProvider.getColor(color))
        setTextColor(resourceProvider.getColor(R.color.comment_text_color))
        setTextViewTopMargin(4)
        setAddPadding(true)
    }

    /**
     * Reads the current shareEntity property rather than a captured entity. It reports true only
     * for a StoryItem with a non-empty id whose entry in the active download map says this option,
     * matched by its string form, is downloading.
     */
    private fun isDownloadActive(sharePlatform: ShareOptions): Boolean {
        val shareable = shareEntity?.sharable ?: return false
        val url = shareable.id
        if (!url.isNullOrEmpty() && shareable.data is StoryItem) {
            val map = UIPref.getInstance().activeDownloadMap
            if (map.containsKey(url)) {
                val downloadInfo = map[url]
                return downloadInfo?.isOptionDownloading(sharePlatform.toString()) == true
            }
        }
        return false
    }

    /**
     * Results reach callback, and the onSharedListener property is notified only once ShareHelper
     * reports an outcome.
     */
    fun share(context: Context, option: ShareOptions, shareEntity: ShareEntity, callback: Callback?) {
        // onFailure is only reachable if a caller invokes it. In this method the gating step below
        // can call only onSuccess, which starts the actual share.
        val shareCallback = object : Callback {
            override fun onFailure(vararg objects: Any?) {
                LiveGiftCoinManager.trackShare(
                    shareEntity.sharable.id,
                    "check and download failure", shareEntity.timestamp
                )
                callback?.onFailure(*objects)
            }

            override fun onSuccess(vararg objects: Any?) {
                LiveGiftCoinManager.trackShare(
                    shareEntity.sharable.id,
                    "check and download success", shareEntity.timestamp, option.name
                )
                // The spinner is shown before performShare and hidden in both listener outcomes.
                setProgressVisibility(View.VISIBLE)
                val helper = ShareHelper(shareEntity)
                helper.setMediaEnabled(true)
                helper.setListener(object : ActionCallback() {
                    override fun onFailure(vararg objects: Any?) {
                        onSharedListener?.onFailure()
                        LiveGiftCoinManager.trackShare(
                            shareEntity.sharable.id,
                            "share failure", shareEntity.timestamp, option.name
                        )
                        setProgressVisibility(View.GONE)
                        // onShareOptionSelected runs after the result in both the failure and
                        // success paths.
                        helper.onShareOptionSelected(option)
                        // The screen is sent under the key "scr" in both the ShareFail and
                        // ShareSuccess events.
                        val p = NotificationParams<String, Any>()
                        p["scr"] = shareEntity.screen
                        DeviceUtils.trackEvent("ShareFail", p)
                        callback?.onFailure()
                    }

                    override fun onSuccess(vararg objects: Any?) {
                        onSharedListener?.onSuccess()
                        LiveGiftCoinManager.trackShare(
                            shareEntity.sharable.id,
                            "share success", shareEntity.timestamp
                        )
                        setProgressVisibility(View.GONE)
                        helper.onShareOptionSelected(option)
                        val p = NotificationParams<String, Any>()
                        p["scr"] = shareEntity.screen
                        DeviceUtils.trackEvent("ShareSuccess", p)
                        callback?.onSuccess(*objects)
                    }
                })
                helper.performShare(context)
            }
        }

        // These three options go straight to the share step without the contact check.
        if (option == ShareOptions.COPY_LINK || option == ShareOptions.SHARE_OPTIONS ||
            option == ShareOptions.OTHERS
        ) {
            shareCallback.onSuccess()
        } else {
            val shareable = shareEntity.sharable
            // Other options proceed only if the cached contact for the shareable's id has a "db"
            // value equal to the current user's id. If the contact is missing or the values
            // differ, nothing happens and neither callback is called.
            val contact = ContactCache.getContacts()[shareable.id]
            if (contact?.optString("db") == UserSession.getInstance().userId) {
                shareCallback.onSuccess()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration here is paired with unregistration on detach, so events are only received
        // while the view is on screen.
        EventManager.getCommonInstance().register(this, EventType.DOWNLOAD_DONE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.getCommonInstance().unregister(this, EventType.DOWNLOAD_DONE)
    }

    override fun onEvent(eventId: Int, vararg args: Any?): Boolean {
        if (eventId == EventType.DOWNLOAD_DONE) {
            val sharePlatform = args.getOrNull(0) as? ShareOptions
            // Options are compared by ordinal. If the event carries no ShareOptions and no entity
            // is bound, both sides are null, so they compare equal and the spinner is still
            // hidden.
            if (sharePlatform?.ordinal == shareEntity?.shareOptions?.ordinal) {
                setProgressVisibility(View.GONE)
            }
        }
        // Always returns false, whatever the event.
        return false
    }
}
