/*
 * Renders one share target as a button, with an icon, an optional label and an optional oval
 * background, and runs the share flow when it is clicked. Assigning shareEntity redraws the view
 * through updateView. A click either calls shareTo directly or first goes through a permission
 * request. shareTo wraps ShareHelper: it shows and hides the progress spinner, logs the outcome
 * and forwards it to the listeners. While attached to a window, the view listens for
 * SHARE_PROGRESS_FINISHED and hides its spinner when the event's option matches its own.
 */
package com.dorririx.homeImpl.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.collection.ArrayMap
import callbacks.EventCallbacks
import com.dorririx.common.R
import com.dorririx.common.constants.ShareOptions
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.ui.IconButton
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.AvUtils
import com.dorririx.homeImpl.share.ShareHelper
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import eventlog.EventCache
import app.events2.AnalyticsEvent
import app.events2.EventManager
import resource.ResourceProvider
import app.story2.ShareEntity
import app.story2.StoryModel
import app.story2.UserSession

open class ShareIconView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : IconButton(context, attrs, defStyleAttr), EventManager.EventObserver {

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    /**
     * Every assignment redraws the view, including null. showText and backgroundEnabled are read
     * only during that redraw, so set them before shareEntity; changing them later has no effect
     * until shareEntity is assigned again.
     */
    var shareEntity: ShareEntity? = null
        set(value) {
            field = value
            updateView()
        }
    /**
     * Passed to shareTo as its listener. notifyFirst is forwarded on the helper's first callback,
     * which is logged as a failure. notifySecond is forwarded with the helper's data on success.
     */
    var onShareCompleteListener: EventCallbacks? = null
    /**
     * Called without arguments on both outcomes, before the spinner is hidden and before the
     * outcome is logged.
     */
    var onSharedListener: EventCallbacks? = null

    var showText = false
    var backgroundEnabled = false


    init {
        // Stacks the icon above the optional label.
        orientation = LinearLayout.VERTICAL
        setAddPadding(false)
    }

    private fun updateView() {
        shareEntity?.also {

            //icon selection
            val (iconRes, text) = when (it.option) {
                ShareOptions.WHATSAPP -> R.string.icon_whatsapp to "WhatsApp"
                ShareOptions.FACEBOOK -> R.string.icon_facebook to "Facebook"
                ShareOptions.INSTAGRAM -> R.string.icon_instagram to "Instagram"
                ShareOptions.INSTA_FEED -> R.string.icon_instagram to "Feed"
                ShareOptions.INSTA_STORY -> R.string.icon_instagram to "Stories"
                ShareOptions.TWITTER -> R.string.twitter to "Twitter"
                ShareOptions.DORRIRIX -> R.string.icon_main_dorririx to "Dorririx"
                ShareOptions.DOWNLOAD -> R.string.icon_download to "Download"
                ShareOptions.COPY_LINK -> R.string.icon_copy_url to "Copy"
                ShareOptions.XENDER -> R.string.icon_xender to "Xender"
                ShareOptions.FACEBOOK_LITE -> R.string.icon_fb to "Facebook lite"
                ShareOptions.OTHERS -> R.string.icon_three_dots_share to "Others"
                ShareOptions.SHARE_OPTIONS -> R.string.icon_share_dorririx to "Share"
                ShareOptions.WHATSAPP_STATUS -> R.string.icon_status to "Status"
            }
            setIconReference(iconRes)

            // When showText is false the label is left as it was, not cleared.
            if (showText) {
                setText(text)
            }

            if (backgroundEnabled) {
                // A new drawable is built on every redraw, so no styling is carried over from a
                // previous option.
                val backgroundDrawable = GradientDrawable()
                // background selection
                when (it.option) {
                    // Brand options get a coloured circle with a white icon. The three Instagram
                    // variants share one gradient. Every other option gets a white circle with a
                    // violet icon.
                    ShareOptions.WHATSAPP -> {
                        backgroundDrawable.setColor(resourceProvider.getColor(R.color.whats_icon_color))
                        applyIconBackground(backgroundDrawable, R.color.white)
                    }
                    ShareOptions.FACEBOOK -> {
                        backgroundDrawable.setColor(resourceProvider.getColor(R.color.facebook_icon_color))
                        applyIconBackground(backgroundDrawable, R.color.white)
                    }
                    ShareOptions.TWITTER -> {
                        backgroundDrawable.setColor(resourceProvider.getColor(R.color.twitter_azure))
                        applyIconBackground(backgroundDrawable, R.color.white)
                    }
                    ShareOptions.INSTAGRAM -> {
                        backgroundDrawable.colors = getInstaColorArray()
                        backgroundDrawable.orientation = GradientDrawable.Orientation.TL_BR
                        applyIconBackground(backgroundDrawable, R.color.white)
                    }
                    ShareOptions.INSTA_FEED -> {
                        backgroundDrawable.colors = getInstaColorArray()
                        backgroundDrawable.orientation = GradientDrawable.Orientation.TL_BR
                        applyIconBackground(backgroundDrawable, R.color.white)
                    }
                    ShareOptions.INSTA_STORY -> {
                        backgroundDrawable.colors = getInstaColorArray()
                        backgroundDrawable.orientation = GradientDrawable.Orientation.TL_BR
                        applyIconBackground(backgroundDrawable, R.color.white)
                    }
                    else ->
                    {
                        backgroundDrawable.setColor(resourceProvider.getColor(R.color.white))
                        applyIconBackground(backgroundDrawable, R.color.violet_text_color)
                    }
                }
            }
            // progress visibility
            setProgressVisibility(if (isDownloading(it.option)) View.VISIBLE else View.GONE)
            // click listener for sharing
            setOnClickListener { v ->
                if (!isDownloading(it.option)) {
                    // These three options skip the permission request. All other options go
                    // through PermissionHelper with request code 6 and the share_download message,
                    // and only its notifySecond callback continues to shareTo. notifyFirst does
                    // nothing, so that path leaves the view unchanged.
                    if (it.option == ShareOptions.COPY_LINK ||
                        it.option == ShareOptions.OTHERS ||
                        it.option == ShareOptions.SHARE_OPTIONS
                    ) {
                        shareTo(context, it.option, it, onShareCompleteListener)
                    } else {
                        PermissionHelper.requestPermission(
                            context,
                            PermissionRequestFactory.createRequest(context, 6, object : EventCallbacks {
                                override fun notifyFirst(vararg data: Any) {
                                }

                                override fun notifySecond(vararg data: Any) {
                                    shareTo(context, it.option, it, onShareCompleteListener)
                                }
                            }),
                            resourceProvider.getString(R.string.share_download)
                        )
                    }
                }
            }
        }
            ?: run {

                // Clears the drawn state and replaces the click listener with a no-op, so a click
                // cannot share a previous entity.
                setBackground(null)
                setIconReference(0)
                setOnClickListener { }
            }

    }

    /**
     * Ten colours, drawn by the callers as a top-left to bottom-right gradient.
     */
    private fun getInstaColorArray(): IntArray {
        return intArrayOf(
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
    }


    /**
     * Styling shared by every background case. setAddPadding(true) reverses the false set in init.
     */
    private fun applyIconBackground(backgroundDrawable: GradientDrawable, iconColor: Int) {
        backgroundDrawable.shape = GradientDrawable.OVAL
        iconUnitView.background = backgroundDrawable
        setIconColor(resourceProvider.getColor(iconColor))
        setTextColor(resourceProvider.getColor(R.color.comment_text_color))
        setTextViewTopMargin(4)
        setAddPadding(true)
    }

    /**
     * Returns true only when the entity's sharable id is non-empty, its target is a StoryModel,
     * and UIPref's activeDownloadMap has an entry for that id tagged with this option's string
     * form. For example, an entry tagged with WHATSAPP's string gives true for WHATSAPP and false
     * for FACEBOOK.
     */
    private fun isDownloading(sharePlatform: ShareOptions): Boolean {

        if (shareEntity?.sharableEntity?.id.isNullOrEmpty() ||
                shareEntity?.sharableEntity?.target !is StoryModel
                ) {
            return false
        }

        // The id was already checked to be non-empty, so the empty-string fallback is never the
        // key actually looked up.
        return if (UIPref.getInstance().activeDownloadMap.containsKey(shareEntity?.sharableEntity?.id ?: ""))
            UIPref.getInstance().activeDownloadMap[shareEntity?.sharableEntity?.id ?: ""]?.hasTag(
                sharePlatform.toString()
            ) ?: false
        else false
    }

    /**
     * Takes the entity as a parameter rather than reading the property, so it works on whatever
     * entity the caller passes.
     */
    fun shareTo(
        context: Context,
        option: ShareOptions,
        shareEntity: ShareEntity,
        listener: EventCallbacks?
    ) {
        // notifyFirst only forwards to the listener. notifySecond performs the actual share.
        val onShareCompleteCallback =
            object : EventCallbacks {
                override fun notifyFirst(vararg data: Any) {
                    listener?.notifyFirst(*data)
                }

                override fun notifySecond(vararg data: Any) {
                    // The spinner is shown before helper.share and hidden again in both helper
                    // callbacks.
                    this@ShareIconView.setProgressVisibility(View.VISIBLE)
                    val helper = ShareHelper(shareEntity)
                    helper.includeMedia = true
                    helper.listener = (object : EventCallbacks {
                        // This branch is logged as ShareFail, with the entity's srcCard under the
                        // key "scr". The action is still recorded, the same as on success.
                        override fun notifyFirst(vararg data: Any) {
                            onSharedListener?.notifyFirst()
                            this@ShareIconView.setProgressVisibility(View.GONE)
                            helper.recordShareAction(option)
                            val info = ArrayMap<String, Any>()
                            info["scr"] = shareEntity.srcCard
                            AvUtils.logEvent("ShareFail", info)
                            listener?.notifyFirst()

                        }

                        // This branch is logged as ShareSuccess, and the helper's data is passed
                        // on to the listener.
                        override fun notifySecond(vararg data: Any) {
                            onSharedListener?.notifySecond()
                            this@ShareIconView.setProgressVisibility(View.GONE)
                            helper.recordShareAction(option)
                            val info = ArrayMap<String, Any>()
                            info["scr"] = shareEntity.srcCard
                            AvUtils.logEvent("ShareSuccess", info)
                            listener?.notifySecond(*data)
                        }
                    })
                    helper.share(context)
                }
            }
        // Link-style options share at once. For the others, the share runs only when the cached
        // event JSON's "db" value equals the current user id. Otherwise nothing happens: no
        // spinner appears and no listener is called.
        if (option == ShareOptions.COPY_LINK || option == ShareOptions.SHARE_OPTIONS || option == ShareOptions.OTHERS) {
            onShareCompleteCallback.notifySecond()
        } else {
            val obj = EventCache.getInstance().getJson(shareEntity.sharableEntity.id)
            if (obj?.optString("db") == UserSession.getInstance().getCurrentUserId()) {
                onShareCompleteCallback.notifySecond()
            }
        }
    }

    /**
     * Always returns false, whatever the event.
     */
    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        return when(id) {
            AnalyticsEvent.SHARE_PROGRESS_FINISHED -> {
                // A first argument that is not a ShareOptions becomes null through the as? cast,
                // so it matches only when the view also has no entity.
                if (args.getOrNull(0) as? ShareOptions == shareEntity?.option) {
                    setProgressVisibility(View.GONE)
                }
                false
            }
            else -> false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so events sent while the view is detached are missed.
        // updateView rebuilds the spinner state from activeDownloadMap when the entity is
        // assigned.
        EventManager.getInstance().addObserver(this, AnalyticsEvent.SHARE_PROGRESS_FINISHED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.SHARE_PROGRESS_FINISHED)
    }
}
