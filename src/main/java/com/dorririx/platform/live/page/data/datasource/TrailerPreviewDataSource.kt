package com.dorririx.platform.live.page.data.datasource

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.isTrue
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.platform.utility.LiveReminderDaoHelper

class TrailerPreviewDataSource(private val listener: FollowListener, private val liveReminderDaoHelper: LiveReminderDaoHelper) {

    private val loginUserConfig by lazy {
        CommonComponentHolder.componentProvider!!.invoke().userConfig()
    }

    suspend fun handleReminderState(trailerData: TrailerData) {
        val isRemainderAdded = liveReminderDaoHelper.isReminderAdded(trailerData.streamId, trailerData.timeStamp)
        // Only a true result notifies the listener; otherwise no state is pushed.
        if (isRemainderAdded.isTrue()) {
            listener.showReminderAdded()
        }
    }

    suspend fun onSetReminderClicked(trailerData: TrailerData) {
        liveReminderDaoHelper.insertAndDeleteStaleStreams(trailerData.streamId, trailerData.timeStamp)
        // Notified only after the insert returns, so a failing insert never reports the reminder
        // as set.
        listener.onReminderSet()
    }
}
