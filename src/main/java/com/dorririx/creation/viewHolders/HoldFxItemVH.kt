/*
 * Turns an effect list item into a press-and-hold control. A touch listener hands every event to a
 * GestureDetector. Its listener posts a delayed long-press runnable when a press is shown, and
 * sends confirmed single taps to handleTap. The runnable marks the holder as pressed, stores the
 * bound item as selectedFx and posts FX_HOLD_START. On release or cancel, the touch listener drops
 * any pending runnable, resets the pressed flag and the highlight, and posts FX_HOLD_END when the
 * held item is still the bound one. The isLongPressed flag is the state these paths share.
 */
package com.dorririx.creation.viewHolders

import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.dorririx.common.R
import com.dorririx.common.extentions.scaleTo
import com.dorririx.creation.fx.model.BaseFxDescription
import adapters.FxAdapter
import events.EventCenter
import events.EventIds

open class HoldFxItemVH(
    itemView: View,
    adapter: FxAdapter<*>,
    private val multipleTap: Boolean
) : StickerConfig(
    itemView,
    adapter
) {
    /**
     * Fixed at construction as the inverse of multipleTap; it picks which highlight reset runs on
     * release.
     */
    private val singleTap = !multipleTap
    internal var isLongPressed = false
    private var selectedFx: BaseFxDescription? = null

    init {
        val onLongPress = Runnable { onLongPress(adapter, this@HoldFxItemVH) }
        val gestureDetector = GestureDetector(itemView.context, PressGestureListener(itemView,
            onLongPress, this, adapter))

        // Always returns true, so the item consumes the whole gesture and the ACTION_UP and
        // ACTION_CANCEL events reach this handler.
        itemView.setOnTouchListener { _, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // Removing the pending runnable stops a long press whose delay has not yet
                    // passed. finishAction runs on every release, even when no hold began.
                    itemView.removeCallbacks(onLongPress)
                    adapter.finishAction("longpress")
                    if (isLongPressed) {
                        isLongPressed = false
                        // isLongPressed is already false here, so applyHighlightState takes its
                        // transparent, scale 1.0 branch.
                        if (singleTap)
                            applyHighlightState()
                        else
                            clearHighlightState()
                        clearSelectedFx()
                    }
                }
            }
            // The detector still sees each event, including the up and cancel events handled
            // above.
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    protected fun isSingleTap(): Boolean {
        return singleTap
    }

    protected fun isLongPressed(): Boolean {
        return isLongPressed
    }

    protected fun setLongPressed(longPressed: Boolean) {
        this.isLongPressed = longPressed
    }

    /**
     * A held item gets the overlay tint and a 1.1 scale; otherwise the tint and scale are reset.
     */
    override fun applyHighlightState() {
        if (isLongPressed) {
            foregroundView.setForegroundColor(resourceProvider.getColor(overlayColorRes))
            itemView.scaleTo(1.1f)
        } else {
            foregroundView.setForegroundColor(Color.TRANSPARENT)
            itemView.scaleTo(1.0f)
        }
        foregroundView.invalidate()
    }

    override fun clearHighlightState() {
        foregroundView.setForegroundColor(Color.TRANSPARENT)
        itemView.scaleTo(1.0f)
        foregroundView.invalidate()
    }

    /**
     * Returns false when the holder is unbound (position -1), or when an allowed effect id
     * resolves to the last used id in single-tap mode. Otherwise it notifies the "clk" and
     * "poll_clk" listeners and returns true.
     */
    protected fun handleTap(adapter: FxAdapter<*>): Boolean {
        isLongPressed = false
        if (adapterPosition == -1)
            return false
        var fxId = fxIdAt(adapter, adapterPosition)
        // fxIdAt must yield a non-null id here, since the assertion throws on null.
        if (CreationFxItemVH.isAllowedFxId(fxId!!)) {
            val lastFxId = this.lastFxId(adapter)
            fxId = resolveFxId(adapter, false)
            // In single-tap mode a second tap on the effect already in use is ignored; with
            // multipleTap it is reported again.
            if (lastFxId == fxId && !multipleTap) {
                return false
            }
        }
        adapter.findListener("clk")
            ?.notifyFirst(fxId, adapter.itemAt(adapterPosition), adapter)
        adapter.findListener("poll_clk")?.notifyFirst(fxId,
            fxIdAt(adapter, adapterPosition),
            adapter.itemAt(adapterPosition),
            adapter)
        return true
    }

    /**
     * Compares by id, so a holder rebound to another item during the hold posts no end event.
     */
    private fun clearSelectedFx() {
        if (selectedFx != null && item.id == selectedFx?.id) {
            EventCenter.getInstance()
                .post(EventIds.FX_HOLD_END,
                    item,
                    false)
        }
    }

    private fun notifyFxSelected() {
        EventCenter.getInstance()
            .post(EventIds.FX_HOLD_START,
                item,
                true)
    }

    class PressGestureListener(
        private val view: View,
        private val onLongPress: Runnable,
        private val holder: HoldFxItemVH,
        private val adapter: FxAdapter<*>
    ) :
        GestureDetector.SimpleOnGestureListener() {

        /**
         * onShowPress fires once the finger rests briefly; the hold begins 100 ms after that
         * unless a release or a tap removes the runnable first.
         */
        override fun onShowPress(e: MotionEvent) {
            view.postDelayed(onLongPress, 100L)
        }

        /**
         * Cancels the pending hold before handling the tap. A rejected tap returns false;
         * otherwise the result comes from the superclass onSingleTapUp.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            view.removeCallbacks(onLongPress)
            if (!holder.handleTap(adapter))
                return false
            return super.onSingleTapUp(e)
        }
    }

    companion object {
        val overlayColorRes = R.color.black_o_20

        /**
         * The pressed flag and selectedFx are set before FX_HOLD_START is posted, so the release
         * path can match the held item.
         */
        private fun onLongPress(adapter: FxAdapter<*>, holder: HoldFxItemVH) {
            adapter.reportAction("longpress", holder.adapterPosition)
            holder.isLongPressed = true;
            holder.resolveFxId(adapter, false)
            holder.selectedFx = holder.item;
            holder.notifyFxSelected()
        }
    }
}
