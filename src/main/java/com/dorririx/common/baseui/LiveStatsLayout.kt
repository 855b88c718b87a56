/*
 * Holds viewer counts from a local and a remote source and passes the count to show to the
 * overridable setLiveCount, which subclasses use to render it. Once a remote count is stored,
 * local counts are ignored, and local counts only ever move upward. setLiveText is an empty hook
 * that setLocalLiveText forwards to.
 */
package com.dorririx.common.baseui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Base layout holding live viewer counts from a local and a remote source (the live headers'
 * count views).
 */
abstract class LiveStatsLayout @JvmOverloads protected constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var liveCount: Long? = null
    private var localLiveCnt: Long? = null
    private var remoteLiveCnt: Long? = null
    private var streamedTime: String? = null

    open fun setStreamedTimeLabel(time: String?) {
        streamedTime = time
    }

    open fun setLiveText(premium: Boolean) {

    }

    open fun setLiveCount(count: Long) {
        liveCount = count
    }

    fun setLocalLiveCount(count: Long?) {
        // Example: with no remote count and a stored local count of 10, a count of 12 is shown and
        // stored, while 9 or another 10 change nothing; a null stored value counts as 0.
        if (remoteLiveCnt == null && count != null) {
            if (count > (localLiveCnt ?: 0L)) {
                setLiveCount(count)
                localLiveCnt = count
            }
        }
    }

    fun getLocalLiveCnt(): Long? {
        return localLiveCnt
    }

    fun setLocalLiveCnt(count: Long?) {
        localLiveCnt = count
    }

    fun setLocalLiveText(premium: Boolean) {
        setLiveText(premium)
    }

    fun setRemoteLiveCount(count: Long?) {
        if (count != null) {
            // A remote count is stored and shown even when it is lower than the local one, and
            // from then on setLocalLiveCount does nothing.
            remoteLiveCnt = count
            setLiveCount(count)
        }
    }

    fun getRemoteLiveCnt(): Long? {
        return remoteLiveCnt
    }

    /**
     * Stores the value without calling setLiveCount, so nothing is shown; passing null lets local
     * counts through again.
     */
    fun setRemoteLiveCnt(count: Long?) {
        remoteLiveCnt = count
    }

    fun getStreamedTime(): String? {
        return streamedTime
    }

    fun setStreamedTime(time: String?) {
        streamedTime = time
    }
}
