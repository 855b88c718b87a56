package com.dorririx.core.permission

import callbacks.EventCallbacks

/**
 * Class containing the relevant information for a permission requesting call
 *
 * @property requestCode        the permission identifier
 * @property permissions        permissions to request
 * @property permissionHandler  handler that requests the permissions
 * @property actionListener     listener for permission actions
 */
data class PermissionRequest(val requestCode: Int, val permissions: Array<String>, val permissionHandler: PermissionHandler, val actionListener: EventCallbacks?)
