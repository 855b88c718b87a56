/*
 * Shows a left-edge, pill-shaped badge with the current story upload status (uploading, done or
 * failed), picked from the state that creationBridge reports. The badge slides in and out from the
 * left. While attached, it observes four story upload events from EventManager, and each event
 * re-runs refreshStatus, which picks a status and then shows or hides the view. Tapping the badge,
 * unless the top fragment is already a BaseStoryStatusFragment, hides it and adds a fragment from
 * creationBridge. That fragment gets visibilityListener so it can later ask the badge to reappear
 * or hide. The isHiding flag ties the hide and show animations together so that a show started
 * mid-hide cancels the pending GONE.
 */
package com.dorririx.homeImpl.view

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
import androidx.fragment.app.FragmentActivity
import app.events2.AnalyticsEvent
import app.events2.EventManager
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.ui.BaseStoryStatusFragment
import com.dorririx.core.util.AnimationUtil
import com.dorririx.homeImpl.util.AnimationEndAdapter
import com.dorririx.homeImpl.util.HomeMediaBridge
import com.dorririx.homeImpl.util.StoryStatusIndicator
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import activity.ActivityResolver
import app.fragment.FragmentUtils.getTopFragmentFromContext
import resource.ResourceProvider

class StoryPostIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), EventManager.EventObserver {
    private val statusText: TextView
    private val statusImage: ImageView
    /**
     * The pending main-thread task that hides the status text after an upload starts; it is kept
     * so it can be removed before a new one is posted and when the view detaches.
     */
    private var hideRunnable: Runnable? = null
    /**
     * Only the uploading status sets this to true, and the failed and done statuses clear it, so a
     * runnable that was already posted then leaves the text visible.
     */
    private var hidePending = false
    /**
     * True from the start of a hide animation until its end callback; showWithAnimation clears it,
     * so a hide interrupted by a show never sets the view to GONE.
     */
    private var isHiding = false
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    val creationBridge: HomeMediaBridge by lazy { HomeComponentHolder.component.getUtil() }
    /**
     * Given to the fragment created on click: true goes to scheduleHide(true), which shows the
     * badge again unless the module is loaded, and false hides it.
     */
    private val visibilityListener = object : StoryStatusIndicator {
        override fun setVisible(isVisible: Boolean) {
            if (isVisible) {
                scheduleHide(isVisible)
            } else {
                hideWithAnimation()
            }
        }
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(com.dorririx.homeImpl.R.layout.story_post_indicator_view, this, true)
        statusImage = findViewById(com.dorririx.homeImpl.R.id.status_image)!!
        statusText = findViewById(com.dorririx.homeImpl.R.id.status_text)!!
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        DisplayUtils.dpToPxCeil(14F).let { setPadding(it, it, it, it) }
        val drawable = GradientDrawable()
        drawable.setColor(resourceProvider.getColor(R.color.story_indicator_purple))
        // cornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left in
        // that order, so the left corners stay square and the right ones round by 30dp, giving a
        // tab flush with the left edge.
        DisplayUtils.dpToPxCeil(30F).let {
            drawable.cornerRadii =
                floatArrayOf(0F, 0F, it.toFloat(), it.toFloat(), it.toFloat(), it.toFloat(), 0F, 0F)
        }
        background = drawable
        // Animates layout changes among the children, such as the status text being hidden.
        layoutTransition = LayoutTransition()
        setOnClickListener {
            // Skips the tap when a status fragment is already on top, so a second one is not
            // stacked.
            if (getTopFragmentFromContext(context) !is BaseStoryStatusFragment) {
                hideWithAnimation()
                val fragment = creationBridge.createStoryIndicatorFragment(visibilityListener)
                if (fragment != null) {
                    FragmentUtils.addFragmentToContentDirect(
                        ActivityResolver.findActivity(this@StoryPostIndicatorView.context) as FragmentActivity,
                        fragment, true, 5, true
                    )
                }
            }
        }
        // Sets the first state before any event arrives; scheduleHide(false) then hides the view
        // only if the module is loaded and otherwise does nothing.
        refreshStatus()
        scheduleHide(false)
    }

    override fun didReceivedEvent(id: Int, vararg args: Any): Boolean {
        // The event id and args are not read; each of the four upload events just re-reads the
        // bridge state.
        refreshStatus()
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterObservers()
        // Drops the pending text-hide so that it does not run after the view has left the window.
        hideRunnable?.let {
            BackgroundExecutor.removeFromMain(it)
        }
    }

    private fun refreshStatus() {
        // The first matching branch wins, so a playing state hides the badge whatever the other
        // checks return; comparing with true treats a null result as not true and falls through to
        // the next check.
        when {
            creationBridge.isPlaying() == true -> {
                hideWithAnimation()
            }
            creationBridge.isAutoplayEnabled() == true -> {
                setStatus(STATUS_UPLOADING)
                showWithAnimation()
            }
            creationBridge.isVideoSupported() == true -> {
                setStatus(STATUS_FAILED)
                showWithAnimation()
            }
            else -> {
                setStatus(STATUS_DONE)
                showWithAnimation()
            }
        }
    }

    private fun scheduleHide(onBackPress: Boolean) {
        when {
            creationBridge.isModuleLoaded() == true -> {
                hideWithAnimation()
                // Releases the bridge 3 seconds after starting the 300 ms hide, on the main
                // thread.
                BackgroundExecutor.postToMainDelayed({ creationBridge.release() }, 3_000)
            }
            // Only the listener path passes true; the call from init passes false, so at start-up
            // the badge is never shown from here.
            onBackPress -> showWithAnimation()
        }
    }

    private fun hideWithAnimation() {
        // An already gone view starts no animation and leaves isHiding unchanged.
        if (visibility == GONE_VISIBILITY) return

        val hideAnimation = AnimationUtils.loadAnimation(context, R.anim.exit_to_left)
        hideAnimation.duration = VISIBILITY_ANIMATION_DURATION
        hideAnimation.setAnimationListener(object : AnimationEndAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                // If a show ran after this hide began, isHiding is already false and the view
                // stays visible.
                if (!isHiding) return
                isHiding = false
                AnimationUtil.setViewVisibility(this@StoryPostIndicatorView, GONE_VISIBILITY)
            }
        })
        isHiding = true
        startAnimation(hideAnimation)
    }

    private fun showWithAnimation() {
        // Returns only when fully shown; a visible view that is mid-hide gets the show animation
        // restarted.
        if (visibility == View.VISIBLE && !isHiding) return
        isHiding = false

        AnimationUtil.setViewVisibility(this, View.VISIBLE)
        val showAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_left)
        showAnimation.duration = VISIBILITY_ANIMATION_DURATION
        startAnimation(showAnimation)
    }

    private fun unregisterObservers() {
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.storyUploadStarted)
        EventManager.getInstance()
            .removeObserver(this, AnalyticsEvent.storyUploadProgress)
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.storyUploadCompleted)
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.storyUploadFailed)
    }

    private fun registerObservers() {
        EventManager.getInstance().addObserver(this, AnalyticsEvent.storyUploadStarted)
        EventManager.getInstance().addObserver(this, AnalyticsEvent.storyUploadProgress)
        EventManager.getInstance().addObserver(this, AnalyticsEvent.storyUploadCompleted)
        EventManager.getInstance().addObserver(this, AnalyticsEvent.storyUploadFailed)
    }

    private fun setStatus(status: Int) {
        when (status) {
            STATUS_FAILED -> {
                setStatusText(resourceProvider.getString(R.string.failed_ticker))
                statusImage.setImageResource(com.dorririx.homeImpl.R.drawable.ic_upload_error)
                statusText.show()
                hidePending = false
            }
            STATUS_DONE -> {
                setStatusText(resourceProvider.getString(R.string.uploaded_ticker))
                statusText.show()
                statusImage.setImageResource(com.dorririx.homeImpl.R.drawable.ic_uploaded)
                hidePending = false
            }
            STATUS_UPLOADING -> {
                setStatusText(resourceProvider.getString(R.string.uploading_ticker))
                statusImage.setImageResource(com.dorririx.homeImpl.R.drawable.ic_uploading)
                // Each progress event re-enters here, so the older task is removed and the 3
                // second timer restarts instead of piling up runnables.
                hideRunnable?.let { BackgroundExecutor.removeFromMain(it) }
                // Hides the status text a few seconds after the upload starts
                hideRunnable = Runnable { if (hidePending) statusText.hide() }
                hidePending = true
                BackgroundExecutor.postToMainDelayed(hideRunnable!!, 3000)
            }
        }
    }

    private fun setStatusText(statusText: String) {
        this.statusText.text = statusText
    }

    companion object {
        /**
         * The status codes are only read by setStatus; any other value matches no branch and
         * changes nothing.
         */
        private const val GONE_VISIBILITY = View.GONE
        private const val STATUS_UPLOADING = 0
        private const val STATUS_DONE = 1
        private const val STATUS_FAILED = 2
        private const val VISIBILITY_ANIMATION_DURATION = 300L
    }
}
