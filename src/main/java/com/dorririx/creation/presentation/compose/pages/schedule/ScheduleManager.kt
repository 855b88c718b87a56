package com.dorririx.creation.presentation.compose.pages.schedule

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import com.dorririx.common.R
import com.dorririx.creation.features.liveStream.ScheduleVM
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.view.LiveStreamListener

/**
 * Carries out what the pre-live schedule list asks for: going live with a scheduled stream, adding
 * a schedule, and the edit/cancel menu of a row. The host is the stream camera screen that holds
 * the pre-live screen; its schedule actions (its StreamCameraListener's) open the dialogs through
 * its navigator. userId is the host's.
 */
class ScheduleManager(
    private val context: Context?,
    private val scheduleVM: ScheduleVM,
    val userId: String?
) {
    var host: Fragment? = null
    var actions: ScheduleActionListener? = null

    /** Goes live with the scheduled stream as it now stands (its shape picked, or to resume). */
    fun updateScheduleItem(model: ScheduledModel) {
        (host as? LiveStreamListener)?.goLive(model)
    }

    /** Opens the schedule dialog for a new scheduled live. */
    fun onScheduleToggleV2() {
        actions?.openScheduleLive()
    }

    /**
     * The menu of the row at index (the host's own schedules only): edit opens the schedule
     * dialog on it, cancel asks to confirm, then the stream server drops it.
     */
    fun onThreeDot(position: Pair<Int, Int>?, index: Int?) {
        val model = index?.let { scheduleVM.getScheduleAt(it) } ?: return
        val context = context ?: return
        AlertDialog.Builder(context)
            .setItems(arrayOf(context.getString(R.string.edit), context.getString(R.string.cancel))) { _, which ->
                actions?.onScheduleAction(if (which == 0) "edit" else "delete", model)
            }
            .show()
    }
}
