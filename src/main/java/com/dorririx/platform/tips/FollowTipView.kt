/*
 * Shows a tooltip with a notch pointing at an anchor view. showAnchored binds the tip text, caps
 * the text width and adds this view to a ConstraintLayout root while it is invisible. Inside the
 * afterLayout block it moves the tip above the anchor, aligns the notch and then reveals it. The
 * companion holds state shared by every instance: dismiss records when a tip was last removed,
 * isWithinDelay compares against that time, and showAnchored clears canShow.
 */
package com.dorririx.platform.tips

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dorririx.common.extentions.afterLayout
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.R
import kotlin.math.min
import tipmodels.TipData

class FollowTipView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CoordinatorLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Time of the latest dismiss by any instance, in epoch milliseconds; it stays 0 until the
         * first dismiss.
         */
        private var lastHiddenMillis: Long = 0
        var canShow = true

        /**
         * True when the last dismiss was no more than delayBufferMillis ago. For example, a
         * dismiss at T, a current time of T+3000 and a buffer of 5000 give T-2000 <= T, so the
         * result is true.
         */
        fun isWithinDelay(delayBufferMillis: Long): Boolean {
            return (System.currentTimeMillis() - delayBufferMillis <= lastHiddenMillis)
        }
    }

    private val tipText: TextView
    private val notchView: ImageView
    private val notchAndTextLayout: LinearLayout

    init {
        View.inflate(context, R.layout.follow_nudge_tooltip, this)
        tipText = findViewById(R.id.follow_tip_text)
        notchView = findViewById(R.id.follow_tip_notch)
        notchAndTextLayout = findViewById(R.id.follow_tip_notch_and_text)
    }

    fun dismiss(rootView: ViewGroup) {
        rootView.removeView(this)
        lastHiddenMillis = System.currentTimeMillis()
    }

    fun bindTip(tip: TipData?, ownerId: String?, snackBadgeId: String?) {
        tip?.let {
            tipText.text = it.text
            // Runs only for a non-null tip; a null tip leaves the text unchanged and logs nothing.
            TipAnalytics.logEvent("fNudge", ownerId, snackBadgeId)
        }
    }

    fun showAnchored(
        rootLayout: ConstraintLayout,
        anchorView: View,
        tip: TipData?,
        ownerId: String?,
        snackBadgeId: String?
    ) {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorOffsetX = location[0]
        val anchorOffsetY = location[1]
        val anchorIconCenterX = anchorOffsetX + anchorView.width / 2

        val minSpacingScreenToCenterAndTipMarginPx = DimensionUtils.dpToPx(16F)
        val tipEndMarginPx: Int =
            DimensionUtils.dpToPx(60F)
        val minSpacingAnchorIconToScreenPx: Int = anchorIconCenterX - minSpacingScreenToCenterAndTipMarginPx
        val screenWidth =
            DimensionUtils.screenWidth() - tipEndMarginPx
        // The text width is capped at twice the smaller room on either side of the anchor center,
        // so the text can center on it. For example, if 16dp is 48px and 60dp is 180px, a 1080px
        // screen leaves 900. An anchor center at 800 then gives min(100, 752) = 100, so the cap is
        // 200px.
        val minWidthLeftFloat: Int = min(screenWidth - anchorIconCenterX, minSpacingAnchorIconToScreenPx)
        val tipMaxWidth: Int = minWidthLeftFloat * 2
        // Kept invisible until the afterLayout block has positioned it, so it is not shown at its
        // default place first.
        this.visibility = View.INVISIBLE
        bindTip(tip, ownerId, snackBadgeId)
        tipText.maxWidth = tipMaxWidth
        afterLayout(rootLayout) {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = minSpacingScreenToCenterAndTipMarginPx
                marginEnd = tipEndMarginPx
                // Puts the bottom of the tip at the anchor's top, overlapping it by 2dp. This
                // reads measuredHeight, which is why it runs inside the afterLayout block and not
                // before.
                topMargin =
                    anchorOffsetY - (this@FollowTipView.measuredHeight) + DimensionUtils.dpToPx(2F)
            }
            // Posted so that visibility changes only after the new layout params below have been
            // assigned.
            this.post {
                this.visibility = View.VISIBLE
            }
            layoutParams = params
            val notchLayoutParams =
                notchAndTextLayout.layoutParams as LayoutParams
            // Centers the notch-and-text block on the anchor. The tip's own start margin is
            // subtracted because this margin counts from the tip's start, e.g. 800 - 200/2 - 48 =
            // 652.
            notchLayoutParams.marginStart =
                anchorIconCenterX - notchAndTextLayout.measuredWidth / 2 - minSpacingScreenToCenterAndTipMarginPx
            notchAndTextLayout.layoutParams = notchLayoutParams
        }
        rootLayout.addView(this)
        // Shared flag; showing any tip clears it for all instances.
        canShow = false
    }
}
