/*
 * Drives the timed appearance of a call-to-action view, a product preview card and a final story
 * unit view around a story by shifting storyDetailView up and down. The expected setup order is
 * bindProduct, setCtaEnabled/setCommerceEnabled and setCallback, then applyInitialState.
 * applyInitialState pushes storyDetailView down through triggerEvent and marks the helper
 * prepared, and setGlobalLayoutListener retries that push once the views get measured.
 * onPlaybackPosition then runs showCta, hideCta, showCommerce and showStoryUnit against the timing
 * windows, each guarded by a flag. reset clears the state for reuse.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.dorririx.appComponent.feed.data.models.detmodels.ProductPreviewModel
import com.dorririx.appComponent.feed.presentation.callback.StoryViewListener
import com.dorririx.common.extentions.addGlobalLayoutListener
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import events.EventTracker
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

// Handles the premium feature views of a story - CTA and Commerce.
// StoryDetailView is translated to push/pull its content based on which of its elements are visible;
// onPlaybackPosition shows and hides each element as playback progresses.

class StoryPremiumFeatureHelper(
    private val ctaView: View,
    private val productPreviewCardView: View,
    private val storyUnitView: View,
    private val storyDetailView: StoryDetailView
) {
    /**
     * Timings are in milliseconds and come from bindProduct; onPlaybackPosition measures progress
     * from productStartTime. In the CTA-only path a ctaWindow of -1 means the CTA has no end, so
     * it is never hidden.
     */
    private var productStartTime = 0L
    private var ctaWindow = -1L
    private var commerceWindow = 0L
    /**
     * Each *Animated flag lets its show step run only once per story, and ctaHidden does the same
     * for hideCta.
     */
    private var storyUnitAnimated = false
    private var articleAnimated = false
    private var ctaAnimated = false
    /**
     * Set once triggerEvent has pushed storyDetailView down, or once the CTA is shown at time
     * zero; onPlaybackPosition does nothing until then.
     */
    private var eventSent = false
    private var eventTracker: EventTracker? = null
    private var ctaHidden = false
    /**
     * Latest posted slide-up task, kept so reset can cancel it before the view's queue runs it.
     */
    private var pendingAnimation: FutureTask<Void>? = null
    /**
     * 12dp converted to pixels and added to every element height, so each move leaves a gap.
     */
    private val gapPx = DimensionUtils.dpToPx(12, AppContextHolder.context)

    private var callback: StoryViewListener? = null
    private var prepared = false
    fun getCtaEnabled() = ctaEnabled
    fun getCommerceEnabled() = commerceEnabled


    private var ctaEnabled = false
    private var commerceEnabled = false

    /**
     * Copies the three timings only when a model is given; with null, the earlier values stay.
     */
    fun bindProduct(model: ProductPreviewModel?, eventTracker: EventTracker?) {
        if (model != null) {
            productStartTime = model.getInitialDelayInMillis()!!
            ctaWindow = model.getBtnDurationInMillis()!!
            commerceWindow = model.getCardDurationInMillis()!!
        }

        this.eventTracker = eventTracker
    }

    /**
     * Wraps the slide in a FutureTask instead of starting it, so the caller can post it to the
     * view's queue and still cancel it through pendingAnimation.
     */
    private fun createAnimationTask(view: View, yDistance: Int, animatorListenerAdapter: AnimatorListenerAdapter):FutureTask<Void> {

        return FutureTask(Callable {
            view.animate().translationYBy(yDistance.toFloat()).setDuration(500).setListener(animatorListenerAdapter).start()
            return@Callable null
        })
    }

    /**
     * Fades the story unit in over 500ms and slides storyDetailView down by the card height plus
     * the gap, undoing the card's slide-up, then hides the card. storyUnitAnimated stops
     * onPlaybackPosition from calling this again.
     */
    fun showStoryUnit() {

        storyUnitView.alpha = 0f
        storyUnitView.show()
        storyUnitView.animate().alpha(1f).setDuration(500).start()

         // 2 - startTranstion then translateBy [start story unit positioning]

        storyDetailView.startTranslation(-storyUnitView.measuredHeight - gapPx)
        slideView(storyDetailView, productPreviewCardView.measuredHeight + gapPx, 500)


        productPreviewCardView.visibility = View.INVISIBLE
        storyDetailView.translationY = 0f

        storyUnitAnimated = true

    }

    private fun showCta() {

        // An unmeasured CTA would give a move of only gapPx, so this waits instead; ctaAnimated
        // stays false, and a later position retries.
        if (ctaView.measuredHeight == 0) {
            return
        }
        val yDistance = ctaView.measuredHeight + gapPx

        // The CTA fades in only as the storyDetailView slide starts, so both move together.
        val listenerAdapter = object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {

                ctaView.animate().alpha(1.0f).setDuration(500).start()

                super.onAnimationStart(animation)
            }
        }

        val task = createAnimationTask(storyDetailView, -yDistance, listenerAdapter)
        pendingAnimation = task
        ctaView.alpha = 0f

        ctaView.show()
        storyDetailView.post(task)

        ctaAnimated = true
        dispatchEvent("cta", eventTracker)
    }

    private fun slideView(view: View, yDistance: Int, duration: Long) {

        view.animate().translationYBy(yDistance.toFloat()).setDuration(duration).setListener(object : AnimatorListenerAdapter() {

            override fun onAnimationCancel(animation: Animator) {
                view.alpha = 1f
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 1f
                super.onAnimationEnd(animation)
            }
        }
        ).start()

    }

    private fun dispatchEvent(action: String, eventTracker: EventTracker?) {
        callback?.onEvent(action, eventTracker)
    }

    fun isPrepared(): Boolean {
        return prepared
    }

    private fun showCommerce() {

        val measuredHeight = productPreviewCardView.measuredHeight

        if (measuredHeight == 0) {
            return
        }


        // When both features are on and the CTA was already shown, the CTA's height has already
        // been moved up, so only the height difference is covered. For example, a 300px card and a
        // 120px CTA give a 180px move; otherwise the move is 300 plus the gap.
        val y2 = if (ctaEnabled && commerceEnabled && ctaAnimated) {
            productPreviewCardView.measuredHeight - ctaView.measuredHeight

        } else {
            measuredHeight + gapPx
        }

        val listenerAdapter = object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                // Fade out StoryUnitView
                storyUnitView.animate().alpha(0f).setDuration(500).start()
                // Same start translation as in showStoryUnit, in the opposite direction
                storyDetailView.startTranslation(storyUnitView.measuredHeight + gapPx)
                productPreviewCardView.animate().alpha(1f).setDuration(1000).start()

                super.onAnimationStart(animation)
            }
        }

        val task = createAnimationTask(storyDetailView, -y2, listenerAdapter)
        pendingAnimation = task

        productPreviewCardView.alpha = 0f
        productPreviewCardView.show()
        storyDetailView.post(task)

        articleAnimated = true
        dispatchEvent("article", eventTracker)
    }

    /**
     * With commerce on, the slide back down is skipped, because showCommerce runs right after and
     * moves storyDetailView itself.
     */
    private fun hideCta() {
        if (!commerceEnabled) {
            slideView(storyDetailView, ctaView.measuredHeight + gapPx, 500)
            storyDetailView.translationY = 0f
        }
        ctaView.visibility = View.INVISIBLE
        ctaHidden = true
    }

    /**
     * Example with both features on, productStartTime 2000, ctaWindow 3000 and commerceWindow
     * 4000. Position 3000 gives progress 1000 and shows the CTA. Position 5500 gives 3500, past
     * the CTA window, so the CTA is swapped for the card. Position 9500 gives 7500, past 7000, so
     * the story unit appears.
     */
    fun onPlaybackPosition(position: Long) {
        // Nothing is shown before the start time, or before triggerEvent has made room.
        if (position < productStartTime || !eventSent) {
            return
        }
        val updatedProgress = position - productStartTime

        if (ctaEnabled && commerceEnabled) {
            when {
                updatedProgress <= ctaWindow && !ctaAnimated -> {
                    showCta()
                }

                updatedProgress > ctaWindow && !articleAnimated && updatedProgress <= ctaWindow + commerceWindow -> {
                    hideCta()
                    showCommerce()
                }

                updatedProgress > ctaWindow + commerceWindow && !storyUnitAnimated -> {
                    showStoryUnit()
                }
            }
        } else if (ctaEnabled) {
            // A ctaWindow of -1 shows the CTA at any progress; otherwise the CTA is hidden once
            // progress passes its window.
            if ((ctaWindow == -1L || updatedProgress <= ctaWindow) && !ctaAnimated) {
                showCta()
            } else if (ctaWindow != -1L && updatedProgress > ctaWindow && ctaAnimated && !ctaHidden) {
                hideCta()
            }
        } else if (commerceEnabled) {
            // A commerceWindow of zero means the card is never shown here.
            if (updatedProgress <= commerceWindow && commerceWindow > 0 && !articleAnimated) {
                showCommerce()
            } else if (updatedProgress > commerceWindow && articleAnimated && !storyUnitAnimated) {
                showStoryUnit()
            }
        }
    }

    /**
     * Cancels a queued slide before it runs, returns the timings to their starting values and
     * drops the tracker and callback. The enabled flags are kept.
     */
    fun reset() {
        pendingAnimation?.cancel(true)
        pendingAnimation = null
        productStartTime = 0L
        ctaWindow = -1L
        commerceWindow = 0L
        storyUnitAnimated = false
        articleAnimated = false
        ctaAnimated = false
        ctaHidden = false
        eventSent = false
        eventTracker = null
        callback = null
        prepared = false

    }

    /**
     * Pushes storyDetailView down at once (duration 0) by the element height plus the gap and
     * hides the elements, so the later show steps can slide it back up into view. Runs at most
     * once per story through eventSent. Branches that find a view unmeasured or already shown
     * leave eventSent false, so a later layout pass retries.
     */
    fun triggerEvent(sourceView: String, measuredHeight: Int) {

        if (eventSent) {
            return
        }

        if (sourceView == "cta&commerce") {

            ctaView.visibility = View.INVISIBLE
            productPreviewCardView.visibility = View.INVISIBLE
            slideView(storyDetailView, measuredHeight + gapPx, 0)
            eventSent = true

        } else if (ctaEnabled && commerceEnabled) {
            // With both features on but one view as the source, this waits until both views are
            // measured and then moves by the card height, as in the combined sequence.
            if (!eventSent && ctaView.measuredHeight > 0 && productPreviewCardView.measuredHeight > 0) {
                eventSent = true
                ctaView.visibility = View.INVISIBLE
                productPreviewCardView.visibility = View.INVISIBLE
                slideView(storyDetailView, productPreviewCardView.measuredHeight + gapPx, 0)
            }

        } else if (sourceView == "commerce") {
            if (commerceEnabled && !articleAnimated && commerceWindow != 0L) {
                productPreviewCardView.visibility = View.INVISIBLE
                slideView(storyDetailView, measuredHeight + gapPx, 0)
                eventSent = true
            }
        } else if (sourceView == "cta") {
            if (ctaEnabled && !ctaAnimated) {
                ctaView.visibility = View.INVISIBLE
                slideView(storyDetailView, measuredHeight + gapPx, 0)
                eventSent = true
            }
        }

    }


    fun setCtaEnabled(ctaEnabled: Boolean) {
        this.ctaEnabled = ctaEnabled
    }

    fun setCommerceEnabled(commerceEnabled: Boolean) {
        this.commerceEnabled = commerceEnabled
    }

    fun setCallback(callback: StoryViewListener?) {
        this.callback = callback
    }

    /**
     * Hides storyDetailView while its starting offset is applied; updateVisibility sets alpha back
     * to 1 at its end.
     */
    fun applyInitialState() {
        if (commerceEnabled || ctaEnabled) {
            storyDetailView.alpha = 0f

            ctaView.visibility = View.INVISIBLE
            productPreviewCardView.visibility = View.INVISIBLE
            updateVisibility()
        }
    }

    private fun updateVisibility() {

        if (ctaEnabled && commerceEnabled) {

            // When both views are measured, storyDetailView is pushed down by the card height.
            // Otherwise each unmeasured view is kept invisible, and the layout listeners retry
            // later.
            if (ctaView.measuredHeight > 0 && productPreviewCardView.measuredHeight > 0) {
                triggerEvent("cta&commerce", productPreviewCardView.measuredHeight)
            } else {
                storyDetailView.alpha = 0f

            }
            if (ctaView.measuredHeight == 0 && productPreviewCardView.measuredHeight == 0) {
                ctaView.visibility = View.INVISIBLE
                productPreviewCardView.visibility = View.INVISIBLE
            } else if (productPreviewCardView.measuredHeight == 0) {
                productPreviewCardView.visibility = View.INVISIBLE
            } else if (ctaView.measuredHeight == 0) {
                ctaView.visibility = View.INVISIBLE
            }

        } else if (ctaEnabled) {

            // A CTA that starts at time zero is shown straight away with no push-down, and setting
            // eventSent lets onPlaybackPosition continue from there.
            if (productStartTime == 0L) {
                storyDetailView.alpha = 1f
                ctaView.show()
                ctaAnimated = true
                eventSent = true
                dispatchEvent("cta", eventTracker)
            } else {
                if (ctaView.measuredHeight == 0) {
                    storyDetailView.alpha = 0f
                    ctaView.visibility = View.INVISIBLE
                } else {
                    triggerEvent("cta", ctaView.measuredHeight)
                }
            }
        } else if (commerceEnabled) {

            if (productPreviewCardView.measuredHeight == 0) {
                storyDetailView.alpha = 0f
                productPreviewCardView.visibility = View.INVISIBLE
            } else {
                if (commerceWindow != 0L)
                    triggerEvent("commerce", productPreviewCardView.measuredHeight)
            }
        }

        // The helper is marked prepared even when nothing was measured, so the layout listeners
        // can take over.
        prepared = true
        storyDetailView.alpha = 1f

    }

    /**
     * Layout passes can measure the views after applyInitialState; these listeners call
     * triggerEvent at that point, and triggerEvent ignores repeats through eventSent.
     */
    fun setGlobalLayoutListener() {
        ctaView.addGlobalLayoutListener {
            if (ctaView.measuredHeight > 0 && isPrepared() && getCtaEnabled()) {
                triggerEvent("cta", ctaView.measuredHeight)
            }
        }

        productPreviewCardView.addGlobalLayoutListener {
            if (productPreviewCardView.measuredHeight > 0 && isPrepared() && getCommerceEnabled()) {
                triggerEvent("commerce", productPreviewCardView.measuredHeight)
            }
        }
    }

    companion object
}
