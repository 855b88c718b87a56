/*
 * A blocking permission request that ends its hosting activity when the request is closed.
 */
package com.dorririx.core.permission

import android.content.Context
import com.dorririx.core.activities.BaseActivity
import activity.ActivityResolver

/**
 * Implementation of [BlockingPermissionRequest] that'll close the activity on dismiss
 */
class ActivityFinishPermissionRequest(context: Context, permissionContextName: String) : BlockingPermissionRequest(context, permissionContextName) {

    /**
     * The context must resolve to a BaseActivity, or this cast throws.
     */
    override fun onRequestClosed() {
        (ActivityResolver.findActivity(context) as BaseActivity).finish()
    }
}
