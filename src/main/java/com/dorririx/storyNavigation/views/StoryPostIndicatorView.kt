/*
 * Shows a pill-shaped horizontal indicator for the story uploads held by StoryUploadManager. While
 * the view is attached to a window, it listens for the four story upload events. Each event
 * re-reads the story list through updateStatus, which picks an uploading, failed or uploaded
 * status, sets the icon and text, and slides the view in. All visibility changes go through
 * animateShow and animateHide, which share the isHiding flag, so a show that arrives during an
 * exit animation cancels the pending GONE. A tap hides the view and opens StoryStatusFragment
 * unless it is already on top, handing it the VisibilityListener built at the end of init.
 */
package com.dorririx.storyNavigation.views

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.creation.upload.StoryUploadManager
import app.creation.upload.UploadStatusUtils
import com.dorririx.ads.R
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventManager.EventListener
import com.dorririx.core.events.EventType
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.util.AppContext
import com.dorririx.core.util.DimenUtils
import com.dorririx.core.util.NavigationHelper
import com.dorririx.core.util.callbacks.VisibilityListener
import com.dorririx.storyNavigation.fragments.StoryStatusFragment
import com.dorririx.util.AnimationListenerAdapter
import com.dorririx.util.ViewUtils

class StoryPostIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), EventListener {
    private val statusImage: ImageView
    private val statusText: TextView
    private val listener: VisibilityListener

    /**
     * True only while the uploading status is shown; the delayed text-hide task checks it so the
     * text stays visible if the status has since moved to uploaded or failed.
     */
    private var autoHideEnabled = false
    /**
     * Holds the last posted text-hide task so that a newer uploading status, or a detach, can
     * remove it before it runs.
     */
    private var hideRunnable: Runnable? = null
    /**
     * Set when an exit animation starts and cleared when it ends; animateShow also clears it,
     * which tells the pending end callback not to set GONE.
     */
    private var isHiding = false

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(com.dorririx.android.R.layout.story_post_indicator_view, this, true)

        statusImage = findViewById(com.dorririx.android.R.id.status_image)
        statusText = findViewById(R.id.status_text)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val padding = DimenUtils.dpToPx(14f)
        setPadding(padding, padding, padding, padding)

        val shape = GradientDrawable()
        shape.setColor(ContextCompat.getColor(context, R.color.story_indicator_purple))
        val corner = DimenUtils.dpToPx(30f).toFloat()
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // left corners stay square and the right ones get a 30dp radius.
        shape.cornerRadii = floatArrayOf(0f, 0f, corner, corner, corner, corner, 0f, 0f)
        background = shape

        // Animates child layout changes, such as the status text being hidden or shown again.
        layoutTransition = LayoutTransition()

        setOnClickListener {
            // The guard stops a second StoryStatusFragment from being stacked on top of one that
            // is already showing.
            if (NavigationHelper.getTopFragment() !is StoryStatusFragment) {
                animateHide()
                val f: StoryStatusFragment = StoryStatusFragment.newInstance(listener)
                AppContext.addFragment(AppContext.getCurrentContext() as FragmentActivity, f, true, 5, true)
            }
        }

        // Sets the starting state: updateStatus picks a status from the current list, then
        // updateVisibility(false) can hide the view but never forces it visible.
        updateStatus()
        updateVisibility(false)

        // Assigned last in init; the click listener above reads it only when a click happens,
        // which is after construction.
        listener = object : VisibilityListener {
            override fun onVisibilityChanged(b: Boolean) {
                if (b) {
                    updateVisibility(b)
                } else {
                    animateHide()
                }
            }
        }
    }

    /**
     * Priority is uploading, then failed, then uploaded; for example, one uploading story and one
     * failed story give status 0. An empty list only hides the view.
     */
    private fun updateStatus() {
        val storyList = StoryUploadManager.getInstance().getStories()
        if (storyList.isEmpty()) {
            animateHide()
        } else {
            if (UploadStatusUtils.isAnyUploading(storyList)) {
                setStatus(0)
                animateShow()
            } else {
                if (UploadStatusUtils.hasAnyFailed(storyList)) {
                    setStatus(2)
                    animateShow()
                } else {
                    setStatus(1)
                    animateShow()
                }
            }
        }
    }

    private fun updateVisibility(shouldShowIndicator: Boolean) {
        val storyList = StoryUploadManager.getInstance().getStories()
        // all() returns true for an empty list, so no stories also takes the hide branch.
        val showUploadedStatus = storyList.all { it.uploadStatus == 11 }
        if (showUploadedStatus) {
            animateHide()
            // After 3 seconds, StoryUploadRefreshTask clears completed uploads from the manager.
            DimenUtils.postDelayed(StoryUploadRefreshTask, 3000L)
        } else if (shouldShowIndicator) {
            animateShow()
        }
    }

    /**
     * Does nothing if the view is already GONE. Otherwise, GONE is applied at the end of the
     * animation only if isHiding is still true then.
     */
    private fun animateHide() {
        if (visibility == View.GONE) return

        val animation = AnimationUtils.loadAnimation(context, R.anim.exit_to_left)
        animation.duration = 300
        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                if (!isHiding) return
                isHiding = false
                ViewUtils.setVisibility(this@StoryPostIndicatorView, GONE)
            }
        })
        isHiding = true
        startAnimation(animation)
    }

    private fun unregisterListeners() {
        EventManager.getInstance().removeListener(this, EventType.STORY_UPLOAD_STARTED)
        EventManager.getInstance().removeListener(this, EventType.STORY_UPLOAD_PROGRESS)
        EventManager.getInstance().removeListener(this, EventType.STORY_UPLOAD_COMPLETED)
        EventManager.getInstance().removeListener(this, EventType.STORY_UPLOAD_FAILED)
    }

    private fun registerListeners() {
        EventManager.getInstance().addListener(this, EventType.STORY_UPLOAD_STARTED)
        EventManager.getInstance().addListener(this, EventType.STORY_UPLOAD_PROGRESS)
        EventManager.getInstance().addListener(this, EventType.STORY_UPLOAD_COMPLETED)
        EventManager.getInstance().addListener(this, EventType.STORY_UPLOAD_FAILED)
    }

    private fun animateShow() {
        // Returns early only when the view is fully shown; during an exit animation it restarts
        // the enter animation instead.
        if (visibility == View.VISIBLE && !isHiding) return
        isHiding = false
        ViewUtils.setVisibility(this, View.VISIBLE)
        val animation = AnimationUtils.loadAnimation(context, R.anim.enter_from_left)
        animation.duration = 300
        startAnimation(animation)
    }

    /**
     * 0 means uploading, 1 uploaded and 2 failed; any other value changes nothing. Only the
     * uploading status schedules the text to hide after 3 seconds.
     */
    private fun setStatus(status: Int) {
        if (status == 0) {
            val uploading = context.getString(R.string.uploading_ticker)
            setStatusText(uploading)
            statusImage.setImageResource(com.dorririx.android.R.drawable.ic_uploading)
            // Removes any earlier pending hide so that only the newest 3-second timer can fire.
            hideRunnable?.let(DimenUtils::removeCallbacks)
            val runnable = object : Runnable {
                override fun run() {
                    if (autoHideEnabled) {
                        statusText.hide()
                    }
                }
            }
            hideRunnable = runnable
            autoHideEnabled = true
            DimenUtils.postDelayed(runnable, 3000L)
        } else if (status == 1) {
            val uploaded = context.getString(R.string.uploaded_ticker)
            setStatusText(uploaded)
            statusText.show()
            statusImage.setImageResource(com.dorririx.android.R.drawable.ic_uploaded)
            // Any text-hide task still pending finds this false and leaves the text visible.
            autoHideEnabled = false
        } else if (status == 2) {
            val failed = context.getString(R.string.failed_ticker)
            setStatusText(failed)
            statusImage.setImageResource(com.dorririx.android.R.drawable.ic_upload_error)
            statusText.show()
            autoHideEnabled = false
        }
    }

    private fun setStatusText(text: String) {
        statusText.text = text
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterListeners()
        // Removes the pending text-hide task so it does not touch the view after detach.
        hideRunnable?.let(DimenUtils::removeCallbacks)
    }

    override fun onEvent(i: Int, vararg args: Any): Boolean {
        // Every subscribed event triggers a full re-read of the story list, whatever its id or
        // arguments.
        updateStatus()
        return false
    }

    /**
     * A single stateless task posted by updateVisibility.
     */
    private object StoryUploadRefreshTask : Runnable {
        override fun run() {
            StoryUploadManager.getInstance().clearCompletedUploads()
        }
    }
}
