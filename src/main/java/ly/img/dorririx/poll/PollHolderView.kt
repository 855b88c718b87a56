/*
 * Tracks one PollView at a time inside a RelativeLayout, giving it an id once and pushing the
 * holder's scale, stored translation, boundary rect, edit callback and itself as operation
 * listener onto it in addPoll. Translation set on the holder is kept in fields and forwarded to
 * the poll, so the holder itself stays put and later polls pick it up. Touches go to children
 * top-most first, then to an optional gesture detector. animateOut plays a scale, move and fade on
 * the poll and then hands the poll to an EventCallbacks listener.
 */
package ly.img.dorririx.poll

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout

import com.dorririx.creation.listeners.StickerEditCallback

import gg.PollIdGenerator

import callbacks.EventCallbacks

class PollHolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), PollView.OperationListener {

    private var pollView: PollView? = null
    private var editCallback: StickerEditCallback? = null
    /**
     * The setter updates the current poll, and addPoll applies the value to any poll added later.
     */
    var scale = 1f
        set(value) {
            field = value
            pollView?.setScale(value)
        }

    /**
     * Returned by the overridden getTranslationX, so callers read this value rather than the
     * View's own translation.
     */
    private var storedTranslationX = 0f

    private var storedTranslationY = 0f

    private var gestureDetector: GestureDetector? = null
    private var viewportRect: Rect? = null

    // While set, removing the poll from the layout keeps the reference to it
    private var keepViewOnRemove = false

    /**
     * Any operation the poll reports puts it back into edit mode.
     */
    override fun onOperationChanged() {
        pollView?.setInEdit(true)
    }

    fun addPoll(pollView: PollView) {
        // An id is given only once; clearing needsId keeps it when the same poll is added again.
        if (pollView.config.needsId) {
            pollView.config.id = PollIdGenerator.next()
            pollView.config.needsId = false
        }
        // The rect is only passed here, so setViewportRect must be called before addPoll to reach
        // the poll; it may be null.
        pollView.setBoundaryRect(viewportRect)
        pollView.operationListener = this@PollHolderView
        pollView.setScale(scale)
        pollView.translationX = storedTranslationX
        pollView.translationY = storedTranslationY
        addView(pollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        this@PollHolderView.pollView = pollView
        pollView.setOnEditCallBack(editCallback)
    }

    fun removePoll() {
        pollView?.let {
            // A poll with no parent is skipped, and its reference stays set.
            if (it.parent != null) {
                removeView(it)
                if (!keepViewOnRemove) {
                    pollView = null
                }
            }
        }
    }

    /**
     * The flag is true only during this call, so the reference survives and the same poll can be
     * re-added with addPoll, keeping its id.
     */
    fun detachPoll() {
        keepViewOnRemove = true
        removePoll()
        keepViewOnRemove = false
    }

    fun animateOut(xTranslation: Float, yTranslation: Float, scale: Float, listener: EventCallbacks) {
        val poll = pollView
        val animationSet = AnimationSet(true)
        animationSet.interpolator = LinearInterpolator()
        // The pivot sits at the left edge and vertical middle of the poll, so with scale 0.5 it
        // shrinks toward its left-center point.
        var animation: Animation = ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 600
        animationSet.addAnimation(animation)
        // Offsets are fractions of the parent size: xTranslation 0.5 moves the poll by half the
        // parent's width.
        animation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, xTranslation, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, yTranslation)
        animation.duration = 600
        animationSet.addAnimation(animation)
        animation = AlphaAnimation(1f, 0.0f)
        // The fade runs from 400 ms to 800 ms, outlasting the 600 ms scale and move.
        animation.startOffset = 400
        animation.duration = 400
        animationSet.addAnimation(animation)
        animationSet.setAnimationListener(AnimationEndCallback(listener, this))
        // With no poll nothing starts, so the listener is never notified.
        poll?.startAnimation(animationSet)
    }

    fun hidePoll() {
        pollView?.visibility = View.GONE
        pollView?.takesTouchEvent = false
    }

    fun showPoll() {
        pollView?.visibility = View.VISIBLE
        pollView?.takesTouchEvent = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This shifts the event itself, so children and the detector all see padding-adjusted
        // coordinates.
        event.offsetLocation(-paddingLeft.toFloat(), -paddingTop.toFloat())
        // Children get the event first, top-most child first
        var childIndex = childCount - 1
        while (childIndex >= 0) {
            val currentChild = getChildAt(childIndex)
            val touched = currentChild.dispatchTouchEvent(event)
            // The first child that consumes the event ends dispatch, and the gesture detector is
            // skipped.
            if (touched) {
                return true
            }
            childIndex--
        }
        // This is true whenever a detector exists, whatever its own result.
        val hasGestureDetector = gestureDetector?.let {
            it.onTouchEvent(event)
            true
        } ?: false
        return super.onTouchEvent(event) || hasGestureDetector
    }

    fun setOnClickCallBack(onClickCallBack: StickerEditCallback?) {
        editCallback = onClickCallBack
    }

    override fun getTranslationX(): Float {
        return storedTranslationX
    }

    override fun getTranslationY(): Float {
        return storedTranslationY
    }

    override fun setTranslationX(translationX: Float) {
        storedTranslationX = translationX
        pollView?.translationX = translationX
    }

    override fun setTranslationY(translationY: Float) {
        storedTranslationY = translationY
        // With no poll, the value is only stored for the next addPoll.
        if (pollView == null) {
            postInvalidate()
            return
        }
        pollView?.translationY = translationY
    }

    fun setViewportRect(viewportRect: Rect?) {
        this.viewportRect = viewportRect
    }

    class AnimationEndCallback(private val listener: EventCallbacks, private val holder: PollHolderView) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation) {
            // Reads the holder's poll at end time, which is null if removePoll cleared it
            // meanwhile.
            listener.notifyFirst(holder.pollView)
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationStart(animation: Animation) {

        }

    }
}
