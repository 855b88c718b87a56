/*
 * Shows a pill-shaped banner for the current creation upload, reading uploading, uploaded or
 * failed from the upload manager and sliding in from the left or out to the left. Each upload
 * event received while attached makes refreshStatus re-read the manager and choose the status and
 * animation, so the view keeps no copy of the upload state. Tapping the banner hides it and opens
 * a status fragment, which reports back through visibilityListener to show or hide it again.
 * isHiding links hide and show: a show started during a running hide clears it, so the hide's end
 * callback no longer sets the view to gone.
 */
package com.dorririx.appComponent.storyNavigation.views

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

import eventbus.EventManager
import eventbus.EventType

import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.storyNavigation.fragments.StoryStatusFragment
import com.dorririx.appComponent.util.AnimationEndListener
import com.dorririx.appComponent.util.ViewVisibility
import com.dorririx.appComponent.storyNavigation.views.ViewVisibilityListener
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import upload.CreationUploadManager
import resource.ResourceProvider
import activity.ActivityResolver
import navigation.FragmentUtils

class StoryPostIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), EventManager.EventListener {
    companion object

    /**
     * Pending runnable that hides the status text after an upload starts; kept so a newer start or
     * a detach can remove it from the main thread queue.
     */
    private var hideRunnable: Runnable? = null
    /**
     * Checked when that runnable fires, so a change to uploaded or failed within the 3000 ms delay
     * keeps the text visible.
     */
    private var autoHideEnabled = false
    /**
     * True from the start of a hide animation until its end callback runs or a show cancels it.
     */
    private var isHiding = false
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getComponent().provideResourceProvider() }
    val creationUploadManager: CreationUploadManager by lazy { AppComponentHolder.getComponentProvider()!!.invoke().provideCreationUploadManager() }

    private val statusImage: ImageView
    private val statusText: TextView
    /**
     * Callback handed to the status fragment: true shows the banner unless the upload is already
     * complete, false slides it out.
     */
    private val visibilityListener = object : ViewVisibilityListener {
        override fun setViewVisibility(visible: Boolean) {
            if (visible) handleUploadComplete(visible) else hideWithAnimation()
        }
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.story_post_indicator_view, this, true)

        statusImage = findViewById(R.id.status_image)
        statusText = findViewById(R.id.status_text)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        val dim = com.dorririx.common.utils.DimensionUtils.toPx(14f)
        setPadding(dim, dim, dim, dim)

        val shape = GradientDrawable()
        shape.setColor(resourceProvider.getColor(com.dorririx.common.R.color.story_indicator_purple))
        val r = com.dorririx.common.utils.DimensionUtils.toPx(30f).toFloat()
        // GradientDrawable radii come as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two right-hand corners are rounded, each by r.
        shape.cornerRadii = floatArrayOf(0f, 0f, r, r, r, r, 0f, 0f)
        background = shape

        // Animates child changes, such as the status text being hidden by the auto-hide runnable.
        layoutTransition = LayoutTransition()

        setOnClickListener {
            // Avoids opening a second status fragment when one is already on top.
            if (FragmentUtils.getTopFragment(context) !is StoryStatusFragment) {
                hideWithAnimation()

                val fragment = StoryStatusFragment.newInstance(visibilityListener)
                AppContextHolder.showFragment(ActivityResolver.resolve(this.context) as FragmentActivity, fragment, true, 5, true)
            }
        }
        // Sets the first status and visibility from the manager, then slides the banner out at
        // once if the upload is already complete.
        refreshStatus()
        handleUploadComplete(false)
    }

    private fun hideWithAnimation() {
        // Already gone: no animation runs and isHiding is left unchanged.
        if (visibility == View.GONE) return

        val hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.exit_to_left)
        hideAnimation.duration = 300
        hideAnimation.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                // A show started while this animation ran has reset isHiding, so the view must
                // stay visible.
                if (!isHiding) return
                isHiding = false
                ViewVisibility.setVisibility(this@StoryPostIndicatorView, View.GONE)
            }
        })
        isHiding = true
        startAnimation(hideAnimation)
    }

    private fun unregisterEvents() {
        val eventManager = EventManager.getInstance()
        eventManager.unregister(this, EventType.UPLOAD_STARTED)
        eventManager.unregister(this, EventType.UPLOAD_COMPLETED)
        eventManager.unregister(this, EventType.UPLOAD_FAILED)
        eventManager.unregister(this, EventType.UPLOAD_DISMISSED)
    }

    private fun registerEvents() {
        val eventManager = EventManager.getInstance()
        eventManager.register(this, EventType.UPLOAD_STARTED)
        eventManager.register(this, EventType.UPLOAD_COMPLETED)
        eventManager.register(this, EventType.UPLOAD_FAILED)
        eventManager.register(this, EventType.UPLOAD_DISMISSED)
    }

    private fun showWithAnimation() {
        // Returns only when fully shown; a visible view in the middle of a hide is shown again,
        // which cancels its pending switch to gone.
        if (visibility == View.VISIBLE && !isHiding) return
        isHiding = false

        ViewVisibility.setVisibility(this@StoryPostIndicatorView, View.VISIBLE)
        val showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.enter_from_left)
        showAnimation.duration = 300
        startAnimation(showAnimation)
    }

    // 0 = uploading, 1 = uploaded, 2 = failed
    private fun setStatus(st: Int) {
        when (st) {
            0 -> {
                setStatusText(resourceProvider.getString(com.dorririx.common.R.string.uploading_ticker))
                statusImage.setImageResource(R.drawable.ic_uploading)

                // Removes any earlier pending hide, so with two starts in a row the text hides
                // 3000 ms after the later one.
                hideRunnable?.apply { MainThreadRunner.removeCallbacks(this) }

                val runnable = Runnable {
                    if (autoHideEnabled) statusText.hide()
                }
                hideRunnable = runnable

                autoHideEnabled = true

                MainThreadRunner.postDelayed(runnable, 3000)
            }
            1 -> {
                setStatusText(resourceProvider.getString(com.dorririx.common.R.string.uploaded_ticker))
                statusText.show()
                statusImage.setImageResource(R.drawable.ic_uploaded)
                autoHideEnabled = false
            }
            2 -> {
                setStatusText(resourceProvider.getString(com.dorririx.common.R.string.failed_ticker))
                statusImage.setImageResource(R.drawable.ic_upload_error)
                statusText.show()
                autoHideEnabled = false
            }
        }
    }

    private fun setStatusText(text: String) {
        statusText.text = text
    }

    /**
     * Dismissed wins over every other state; otherwise uploading is checked, then failed, and
     * anything else counts as uploaded. Each check compares with true, so a null answer falls
     * through to the next case.
     */
    private fun refreshStatus() {
        if (creationUploadManager.isDismissed() == true) {
            hideWithAnimation()
        } else {
            if (creationUploadManager.isUploading() == true) {
                setStatus(0)
                showWithAnimation()
            } else if (creationUploadManager.isFailed() == true) {
                setStatus(2)
                showWithAnimation()
            } else {
                setStatus(1)
                showWithAnimation()
            }
        }
    }

    private fun handleUploadComplete(visible: Boolean) {
        // When complete, the banner slides out and the manager is told to dismiss 3000 ms later;
        // otherwise the banner is shown only if visible is true.
        if (creationUploadManager.isUploadComplete() == true) {
            hideWithAnimation()
            MainThreadRunner.postDelayed({ creationUploadManager.dismiss() }, 3000)
        } else {
            if (visible) showWithAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Events are registered only while attached, paired with the unregister in
        // onDetachedFromWindow, so a detached view gets no updates.
        registerEvents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEvents()
        // Keeps a pending text auto-hide from running on a detached view.
        hideRunnable?.apply { MainThreadRunner.removeCallbacks(this) }
    }

    /**
     * Every event type is handled alike, by re-reading the manager's state; id and args are
     * ignored and false is always returned.
     */
    override fun onEvent(id: Int, vararg args: Any?): Boolean {
        refreshStatus()
        return false
    }
}
