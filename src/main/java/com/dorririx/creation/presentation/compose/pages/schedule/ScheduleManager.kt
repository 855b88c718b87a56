package com.dorririx.creation.presentation.compose.pages.schedule

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import com.dorririx.common.R
import com.dorririx.creation.features.liveStream.ScheduleVM
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.util.dialogs.ScheduleLiveDialog

/**
 * Carries out what the pre-live schedule list asks for: going live with a scheduled stream, adding
 * a schedule, and the edit/cancel menu of a row. The host is the stream camera screen that holds
 * the pre-live screen; the dialogs open on its fragment manager. userId is the host's.
 */
class ScheduleManager(
    private val context: Context?,
    private val scheduleVM: ScheduleVM,
    val userId: String?
) {
    var host: Fragment? = null

    /** Goes live with the scheduled stream as it now stands (its shape picked, or to resume). */
    fun updateScheduleItem(model: ScheduledModel) {
        (host as? LiveStreamListener)?.goLive(model)
    }

    /** Opens the schedule dialog for a new scheduled live. */
    fun onScheduleToggleV2() {
        showScheduleDialog(null, "schedule_create")
    }

    /**
     * The menu of the row at index (the host's own schedules only): edit opens the schedule
     * dialog on it, cancel asks the stream server to drop it.
     */
    fun onThreeDot(position: Pair<Int, Int>?, index: Int?) {
        val model = index?.let { scheduleVM.getScheduleAt(it) } ?: return
        val context = context ?: return
        AlertDialog.Builder(context)
            .setItems(arrayOf(context.getString(R.string.edit), context.getString(R.string.cancel))) { _, which ->
                if (which == 0) showScheduleDialog(model, "schedule_edit")
                else scheduleVM.deleteScheduled(StreamIdModel(model.channelId, model.streamId))
            }
            .show()
    }

    private fun showScheduleDialog(model: ScheduledModel?, source: String) {
        val host = host ?: return
        ScheduleLiveDialog.newInstance(model, source).show(host.childFragmentManager, "ScheduleLiveDialog")
    }
}
