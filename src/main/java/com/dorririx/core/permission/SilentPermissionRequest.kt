/*
 * A handler that goes straight to the system prompt and never uses the rationale text; a denial is
 * reported as a rejection.
 */
package com.dorririx.core.permission

import android.content.Context

/**
 * Handle that just request the system permission but won't show any dialogs
 */
class SilentPermissionRequest(permissionContextName: String) : PermissionHandler {

    override val contextName: String = permissionContextName

    override fun onPermissionDenied(requestCode: Int, permissions: Array<String>) {
        onPermissionRejected(requestCode)
    }

    override fun requestPermissions(context: Context, requestCode: Int, permissions: Array<String>, permissionText: String?) {
        // When hasPermissions returns true, nothing is requested and this method raises no grant
        // callback.
        if (!PermissionHelper.hasPermissions(permissions)) {
            PermissionHelper.requestPermissions(context, permissions, requestCode)
        }
    }

}
