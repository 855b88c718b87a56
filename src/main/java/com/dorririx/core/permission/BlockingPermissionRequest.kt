package com.dorririx.core.permission

import activity.ActivityResolver
import android.app.Activity
import android.content.Context
import callbacks.EventCallbacks
import com.dorririx.common.R
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

/**
 * A request the screen can't go on without: a refusal brings up a dialog that asks again (or, once
 * the system no longer asks, opens the app settings); closing that dialog refuses the request and
 * calls onPermissionDismissed.
 */
open class BlockingPermissionRequest(
    val context: Context,
    private val permissionContextName: String
) : PermissionHandler {

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    /** The text the last request explained the permission with; the dialog repeats it. */
    private var permissionText: String? = null

    override val contextName: String
        get() = permissionContextName

    override fun requestPermissions(context: Context, requestCode: Int, permissions: Array<String>, permissionText: String?) {
        this.permissionText = permissionText
        // A context that does not resolve to an Activity returns without requesting anything.
        val activity = ActivityResolver.findActivity(context) as? Activity ?: return
        if (PermissionHelper.hasPermissions(activity, permissions)) {
            onPermissionGranted(activity, requestCode, permissions)
        } else {
            PermissionHelper.requestPermissions(context, permissions, requestCode)
        }
    }

    override fun onPermissionDenied(requestCode: Int, permissions: Array<String>) {
        val activity = ActivityResolver.findActivity(context) as? Activity ?: return
        val callbacks = object : EventCallbacks {
            override fun notifyFirst(vararg data: Any) {
                // While the system still shows its prompt the request is made again; after that
                // only the settings screen can grant it.
                if (PermissionHelper.shouldShowRationale(activity, permissions)) {
                    PermissionHelper.requestPermissions(activity, permissions, requestCode)
                } else {
                    PermissionHelper.openAppSettings(activity)
                }
            }

            override fun notifySecond(vararg data: Any) {
                onPermissionRejected(requestCode)
                onPermissionDismissed()
            }
        }
        DorririxDialog.showAlert(activity, null, permissionText, resourceProvider.getString(R.string.go_to_settings), resourceProvider.getString(R.string.cancel), false, callbacks)
    }

    /** The user closed the dialog without granting the permission. */
    open fun onPermissionDismissed() {
    }
}
