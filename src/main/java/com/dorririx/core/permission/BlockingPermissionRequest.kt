/*
 * Runs a permission request that blocks the screen with a rationale fragment when the system says
 * a rationale is due, and otherwise asks the system directly. The public requestPermissions checks
 * for a rationale. The three-argument overload builds the view helper with this class's close and
 * click callbacks and posts the display step to the main thread. handlePermissionRequest then
 * either reuses a fragment that is already shown or adds one, waiting for the activity when
 * transactions are not allowed. Denials come back through onPermissionDenied, which re-checks the
 * state unless the permission fragment is on top.
 */
package com.dorririx.core.permission

import activity.ActivityResolver
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.fragment.FragmentUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.activities.BaseActivity
import com.dorririx.libBaseUi.BaseActivity.IntCallback

open class BlockingPermissionRequest(
    val context: Context,
    override val contextName: String
) : PermissionHandler {

    fun requestPermissions(
        context: Context,
        requestCode: Int,
        permissions: Array<String>
    ) {
        // The helper carries onClose and onClick, so the fragment's buttons call back into this
        // instance.
        val rationale = PermissionHandlerViewHelper(permissions, requestCode, onClose, onClick)
        MainThreadRunner.execute {
            handlePermissionRequest(context, rationale)
        }
    }

    /**
     * Settles the request from the permissions' state now: granted, blocked behind this class's
     * prompt while a rationale is due, or else rejected.
     */
    private fun retryOnDenied(requestCode: Int, permissions: Array<String>) {
        val activity = ActivityResolver.findActivity(context)
        when {
            PermissionHelper.hasPermissions(context, permissions) -> onPermissionGranted(context, requestCode, permissions)
            // This branch needs a resolved activity; with no activity, the request is rejected
            // instead of shown again.
            activity != null && PermissionHelper.shouldShowRationale(activity, permissions) ->
                requestPermissions(context, requestCode, permissions)
            else -> onPermissionRejected(requestCode)
        }
    }

    override fun onPermissionDenied(requestCode: Int, permissions: Array<String>) {
        val fragment = FragmentUtils.getTopFragmentFromContext(context)
        // When the permission fragment is already on top, nothing is done here.
        if (fragment !is PermissionHandlerFragment) retryOnDenied(requestCode, permissions)
    }

    override fun requestPermissions(
        context: Context,
        requestCode: Int,
        permissions: Array<String>,
        permissionText: String?
    ) {
        // Returns without requesting when the context does not resolve to a BaseActivity, so other
        // activities get no prompt at all.
        val activityResolver = ActivityResolver.findActivity(context) as? BaseActivity
            ?: return
        val hasRationale = PermissionHelper.shouldShowRationale(activityResolver, permissions)
        if (hasRationale)
            requestPermissions(context, requestCode, permissions)
        else PermissionHelper.requestPermissions(context, permissions, requestCode)
    }

    /**
     * These lambdas are set during construction and are only read when requestPermissions runs
     * later, so they are always initialized by then.
     */
    private val onClose: () -> Unit = {
        onRequestClosed()
    }

    open fun onRequestClosed() {
        FragmentUtils.popBackStackN(this@BlockingPermissionRequest.context, 2)
    }

    /**
     * This is the button handler. If the permissions were granted in the meantime, it settles the
     * request. If a rationale is still due, it asks the system again. Otherwise it opens the app
     * settings.
     */
    private val onClick: (Array<String>, Int) -> Unit = { permissions, requestCode ->
        when {
            checkContextPermissions(permissions) -> retryOnDenied(requestCode, permissions)
            checkActivityPermissions(permissions) -> PermissionHelper.requestPermissions(context, permissions, requestCode)
            else -> {
                PermissionHelper.openAppSettings(context)
            }
        }
    }

    private fun checkContextPermissions(permissions: Array<String>): Boolean {
        return PermissionHelper.hasPermissions(context, permissions)
    }

    private fun checkActivityPermissions(permissions: Array<String>): Boolean {
        val activity = ActivityResolver.findActivity(context) as Activity
        return PermissionHelper.shouldShowRationale(activity, permissions)
    }

    /**
     * Hands the request to a permission fragment that is already shown, or shows a new one
     * as soon as the activity allows it.
     */
    open fun handlePermissionRequest(
        context: Context,
        permissionHandlerViewHelper: PermissionHandlerViewHelper
    ) {
        val fragment = FragmentUtils.getTopFragmentFromContext(context)
        if (fragment is PermissionHandlerFragment) {
            fragment.onNewRequest()
        } else {
            // Without a BaseActivity there is no transaction check, so the request is dropped.
            val activity = ActivityResolver.findActivity(context) as? BaseActivity ?: return

            if (activity.isTransactionAllowed()) {
                showPermissionFragment(context, permissionHandlerViewHelper)
            } else {
                // Show the fragment once the activity dispatches event 4 (resumed)
                activity.addListener(object : IntCallback {
                    override fun accept(x: Int) {
                        // The listener removes itself before showing, so the fragment is added
                        // once even if the event repeats.
                        if (x == 4) {
                            activity.removeListener(this)
                            showPermissionFragment(context, permissionHandlerViewHelper)
                        }
                    }
                })
            }
        }
    }

    fun showPermissionFragment(
        context: Context,
        permissionHandlerViewHelper: PermissionHandlerViewHelper
    ) {
        val activity = ActivityResolver.findActivity(context) as FragmentActivity
        val permissionHandlerFragment =
            PermissionHandlerFragment.newInstance(permissionHandlerViewHelper)
        // Fades in over the content, on the back stack, so closing pops it with the screen beneath.
        AppContextHolder.addFragment(
            activity,
            permissionHandlerFragment,
            true,
            2
        )
    }
}
