package com.dorririx.core.permission

import android.Manifest
import android.content.Context
import activity.ActivityResolver
import com.dorririx.common.R
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.R as CoreR

/**
 * What a blocking permission prompt shows for one request: its title, message and one row per
 * kind of permission still missing. The action and close taps go back to the request's owner.
 */
class PermissionHandlerViewHelper(
    private val permissions: Array<String>,
    private val requestCode: Int,
    private val onClose: () -> Unit,
    private val onClick: (Array<String>, Int) -> Unit
) {

    /**
     * Names what the action does: BlockingPermissionRequest asks the system while a rationale is
     * due, and opens the app's settings otherwise.
     */
    fun getTitle(context: Context): String {
        val activity = ActivityResolver.findActivity(context)
        val toSettings = activity != null && !PermissionHelper.shouldShowRationale(activity, missing(context))
        return context.getString(if (toSettings) R.string.go_to_settings else R.string.allow_access)
    }

    fun getMessage(): String = FragmentUtils.appContext.getString(R.string.permission_denied_msg)

    /**
     * One (label, icon) row per kind of permission still missing, in the order first requested.
     */
    fun getPermissionRows(context: Context): List<Pair<String, Int>> =
        missing(context).map { rowFor(it) }.distinct().map { (label, icon) -> context.getString(label) to icon }

    fun needsPermission(context: Context): Boolean = missing(context).isNotEmpty()

    fun onActionClick() {
        onClick(permissions, requestCode)
    }

    fun release() {
        onClose()
    }

    private fun missing(context: Context): Array<String> =
        permissions.filter { !PermissionHelper.hasPermissions(context, arrayOf(it)) }.toTypedArray()

    private fun rowFor(permission: String): Pair<Int, Int> = when (permission) {
        Manifest.permission.CAMERA -> R.string.camera to CoreR.drawable.ic_photo_camera_white_24dp
        Manifest.permission.RECORD_AUDIO -> R.string.record_audio to CoreR.drawable.ic_mic_white_24dp
        Manifest.permission.POST_NOTIFICATIONS -> R.string.notifications to CoreR.drawable.ic_notification
        else -> R.string.storage to CoreR.drawable.ic_folder_white_24dp
    }
}
