/*
 * Implements PermissionHandler by choosing between a system permission request and a dialog that
 * offers a retry or the app settings screen. requestPermissions first resolves an Activity from
 * the given context and drops the request silently if none is found. When
 * PermissionHelper.hasPermissions reports true and the settings flag is set, the dialog is shown;
 * when it reports false, the permissions are requested. Each dialog callback logs a "permRational"
 * analytics event with a flag telling which path was chosen. A denial is forwarded to
 * onPermissionRejected with only the request code.
 */
package com.dorririx.core.permission

import android.app.Activity
import android.content.Context
import androidx.collection.ArrayMap
import app.analytics4.AnalyticsTracker
import callbacks.EventCallbacks
import com.dorririx.common.R
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import activity.ActivityResolver
import resource.ResourceProvider

/**
 * A Simple Implementation of [PermissionHandler] which does 2 things :
 * Request permissions if not granted.
 * If permissions were denied, show ask for permissions again using a settings popup.
 */
class AskAgainPermissionRequest(private val permissionContextName: String, private val showSettingsPopupOnPermissionDenied: Boolean = true) : PermissionHandler {

    /**
     * Lazy, so the component holder is read only when the dialog first needs its button strings.
     */
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    override val contextName: String
        get() = permissionContextName

    override fun onPermissionDenied(requestCode: Int, permissions: Array<String>) {
        this.onPermissionRejected(requestCode)
    }

    override fun requestPermissions(context: Context, requestCode: Int, permissions: Array<String>, permissionText : String?) {
        val activity = ActivityResolver.findActivity(context) as? Activity ?: return
        // With the flag false and hasPermissions true, neither branch acts and the call does
        // nothing.
        if(PermissionHelper.hasPermissions(activity, permissions)) {
            if(showSettingsPopupOnPermissionDenied) {
                showSettingsDialog(activity, requestCode, permissions, permissionText)
            }
        } else {
            PermissionHelper.requestPermissions(context, permissions, requestCode)
        }
    }

    private fun showSettingsDialog(context: Context, requestCode: Int, permissions: Array<String>, permissionText: String?) {
        val callbacks = object : EventCallbacks {
            override fun notifyFirst(vararg data: Any) {
                // The first callback retries the request and logs action=false; the second opens
                // app settings and logs action=true.
                retryPermissionRequest(context, requestCode, permissions)
                logPermissionRationale(permissions, false)
            }

            override fun notifySecond(vararg data: Any) {
                PermissionHelper.openAppSettings(context)
                logPermissionRationale(permissions, true)
            }

        }
        // The title is null and permissionText is passed as the dialog message; the activity is
        // resolved again from the same context.
        DorririxDialog.showAlert(ActivityResolver.findActivity(context), null, permissionText, resourceProvider.getString(R.string.go_to_settings), resourceProvider.getString(R.string.cancel), false, callbacks)
    }

    fun retryPermissionRequest(context: Context, requestCode: Int, permissions: Array<String>) {
        // The retry hands the same context, request code and permissions to onPermissionGranted,
        // not to PermissionHelper.
        onPermissionGranted(context, requestCode, permissions)
    }

    fun logPermissionRationale(permissions: Array<out String>, action: Boolean) {
        AnalyticsTracker.logMapEvent("permRational", ArrayMap<String, String>().apply {
            // Each permission is cut after its last dot and joined with the default ", "
            // separator, e.g. "android.permission.CAMERA" and "android.permission.RECORD_AUDIO"
            // give "CAMERA, RECORD_AUDIO".
            put("perm", permissions.joinToString { it.substringAfterLast(".") })
            put("action", action.toString())
        })
    }

}
