/*
 * Contract for permission handlers: each implementer requests permissions and handles denial,
 * while grant and rejection by default forward the request code to PermissionHelper.
 */
package com.dorririx.core.permission

import android.content.Context

/**
 * A generic interface for handling permissions
 */
interface PermissionHandler {

    val contextName: String

    fun onPermissionGranted(context: Context, requestCode: Int, permissions: Array<String>) {
        PermissionHelper.onPermissionGranted(requestCode)
    }

    /**
     * There is no default here, so each handler chooses how denial is treated.
     */
    fun onPermissionDenied(requestCode: Int, permissions: Array<String>)

    fun onPermissionRejected(requestCode: Int) {
        PermissionHelper.onPermissionRejected(requestCode)
    }

    fun requestPermissions(context: Context, requestCode: Int, permissions: Array<String>, permissionText: String?)

}
