/*
 * Handles the answer to a draft-limit prompt. notifyFirst shows the given dialog exactly as it is
 * already set up. notifySecond first fills the same builder with a manage-drafts warning, whose
 * confirm action switches the camera into draft mode, and then shows it.
 */
package com.dorririx.creation.fragments

import com.dorririx.common.baseui.BaseDialog
import com.dorririx.creation.R
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import callbacks.EventCallbacks

class DraftWarningCallback internal constructor(
    private val dialogBuilder: BaseDialog.DialogBuilder,
    private val fragment: CameraFragment
) : EventCallbacks {

    override fun notifySecond(vararg data: Any?) {
        // The draft_count placeholder in the warning text is replaced with the literal 16; strings
        // are read through fragment.analyticsTracker.
        dialogBuilder.setMessage(
            fragment.analyticsTracker.getString(R.string.delete_draft_warning).replace("draft_count", 16.toString())
        )
            .setIcon(com.dorririx.common.R.drawable.ic_report)
            .setTitle(fragment.analyticsTracker.getString(R.string.manage_drafts))
            .setListener(object : EventCallbacks {
                override fun notifyFirst(vararg data: Any?) {
                    val listener = fragment.modeTouchListener
                    // The mode changes only when a mode touch listener exists, and
                    // selectCameraMode then receives the cameraMode value just set.
                    if (listener != null) {
                        fragment.cameraMode = CameraMode.MODE_DRAFT
                        fragment.modeTouchListener?.selectCameraMode(fragment.cameraMode)
                    }
                }

                override fun notifySecond(vararg data: Any?) {
                }
            })
        dialogBuilder.build().show()
    }

    override fun notifyFirst(vararg data: Any?) {
        dialogBuilder.build().show()
    }
}
