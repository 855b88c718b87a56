/*
 * Requests permissions at once, first showing an ALLOW/DENY rationale dialog when PermissionHelper
 * says one is needed. The first dialog callback re-requests through retryPermissions, and the
 * second hands off to PermissionHelper.onRationaleDenied. A system denial is treated the same as a
 * rejection.
 */
package com.dorririx.core.permission

import android.app.Activity
import android.content.Context
import callbacks.EventCallbacks
import com.dorririx.common.R
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import activity.ActivityResolver

/**
 * Handler to use when the permission is necessary at once
 */
class RequestMulticastPermissions(permissionContextName: String) : PermissionHandler {

    override val contextName: String = permissionContextName

    /**
     * This is resolved lazily, so the component holder is first consulted only when a dialog is
     * shown.
     */
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    private fun showPermissionDialog(context: Context, requestCode: Int, permissions: Array<String>, permissionText: String?) {
        resourceProvider.apply {
            DorririxDialog.showAlert(
                ActivityResolver.findActivity(context),
                permissionText,
                "ALLOW",
                "DENY",
                MulticastCallback(context, this@RequestMulticastPermissions, requestCode, permissions),
                getColor(R.color.strawberry),
                getColor(R.color.strawberry),
                false,
                false
            )
        }
    }

    /**
     * Keeps the context, owner and request details so the dialog's answer can act on the original
     * request.
     */
    class MulticastCallback(
        private val context: Context,
        private val owner: RequestMulticastPermissions,
        private val requestCode: Int,
        private val permissions: Array<String>
    ) : EventCallbacks {
        override fun notifyFirst(vararg data: Any) {
            owner.retryPermissions(context, requestCode, permissions)
        }

        override fun notifySecond(vararg data: Any) {
            PermissionHelper.onRationaleDenied(context)
        }
    }

    /**
     * Denial goes to the default rejection path, which reports the request code to
     * PermissionHelper.
     */
    override fun onPermissionDenied(requestCode: Int, permissions: Array<String>) {
        onPermissionRejected(requestCode)
    }

    override fun requestPermissions(context: Context, requestCode: Int, permissions: Array<String>, permissionText: String?) {
        // If the context does not resolve to an Activity, nothing is requested and no callback
        // fires.
        val activity = ActivityResolver.findActivity(context) as? Activity ?: return
        if (PermissionHelper.shouldShowRationale(activity, permissions)) {
            showPermissionDialog(context, requestCode, permissions, permissionText)
        } else {
            PermissionHelper.requestPermissions(context, permissions, requestCode)
        }
    }

    /**
     * This skips the rationale check, so the dialog is not shown again before the system prompt.
     */
    fun retryPermissions(context: Context, requestCode: Int, permissions: Array<String>) {
        PermissionHelper.requestPermissions(context, permissions, requestCode)
    }

}
