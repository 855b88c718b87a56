/*
 * Connects a trailer's reminder state to listener actions, looking reminders up by stream id and
 * timestamp. An existing reminder hides the listener's UI, and a click stores a reminder before
 * the listener is notified.
 */
package com.dorririx.platform.live.page.data.datasource

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.platform.utility.LiveReminderDaoHelper

class TrailerPreviewDataSource(private val listener: TrailerPreviewActionListener, private val liveReminderDaoHelper: LiveReminderDaoHelper) {

    private val loginUserConfig by lazy {
        CommonComponentHolder.getDependencies().getLoggedInUserData()
    }

    suspend fun handleReminderState(trailerData: TrailerData) {
        val isRemainderAdded = liveReminderDaoHelper.isReminderAdded(trailerData.streamId, trailerData.timeStamp)
        if (isRemainderAdded.isTrue()) {
            listener.hideUi()
        }
    }

    suspend fun onSetReminderClicked(trailerData: TrailerData) {
        // The reminder store is updated before the listener is called, so a later reminder check
        // already finds this reminder.
        liveReminderDaoHelper.insertAndDeleteStaleStreams(trailerData.streamId, trailerData.timeStamp)
        listener.onRemindClicked()
    }
}
