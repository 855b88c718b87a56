/*
 * An abstract header that shows a live user's name, round avatar and viewer count on top of
 * LiveStatsLayout. Subclasses must assign every lateinit view before fill or count updates run, as
 * ProfileLiveWidgetView does from its layout.
 */
package com.dorririx.core.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.core.imageLoading.loadImageCore
import com.dorririx.core.live.data.StoryUserBadge

abstract class LiveUserInfoView(context: Context, attrs: AttributeSet?) : LiveStatsLayout(context, attrs) {
    lateinit var mUserName: TextView
    lateinit var mUserImage: ImageView
    lateinit var mLiveCount: TextView
    lateinit var mVisibilityIcon: ImageView
    lateinit var closeBtn: ImageButton
    lateinit var coinCountClick: View

    /**
     * Stats are reset first so a reused view does not keep the previous count.
     */
    open fun fill(userName: String?, userImageUrl: String?, storyUserBadge: StoryUserBadge? = null) {
        hideLiveStats()
        mUserName.text = userName
        mUserImage.loadImageCore(path = userImageUrl, circleCrop = true)
    }

    /**
     * Also passes null to the base layout's remote and local count setters.
     */
    open fun hideLiveStats() {
        mVisibilityIcon.hide()
        mLiveCount.hide()
        setRemoteLiveCnt(null)
        setLocalLiveCnt(null)
    }

    /**
     * Shows the formatted count, brings back the icon and text that hideLiveStats hid, and then
     * lets the base class handle the value.
     */
    override fun setLiveCount(liveCount: Long) {
        mLiveCount.text = NumeralSystemFormatter.formatCount(liveCount, true)
        mVisibilityIcon.show()
        mLiveCount.show()
        super.setLiveCount(liveCount)
    }
}
