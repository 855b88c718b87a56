package com.dorririx.core.permission

import activity.ActivityResolver
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorririx.common.utils.FragmentUtils

/**
 * Runs permission requests: each request's handler asks the system (or shows its own prompt), the
 * activity's result comes back through handleResult, and the request's listener hears
 * notifySecond when the permissions are granted and notifyFirst when they are refused (the callers
 * act on notifySecond, as on any success).
 */
object PermissionHelper {

    /**
     * Requests waiting for an answer, by request code.
     */
    private val pendingRequests = HashMap<Int, PermissionRequest>()

    /**
     * A request whose permissions are all granted already is answered at once.
     */
    @JvmStatic
    fun requestPermission(context: Context?, request: PermissionRequest, permissionText: String?) {
        context ?: return
        if (hasPermissions(context, request.permissions)) {
            request.actionListener?.notifySecond()
            return
        }
        pendingRequests[request.requestCode] = request
        request.permissionHandler.requestPermissions(context, request.requestCode, request.permissions, permissionText)
    }

    @JvmStatic
    fun hasPermissions(permissions: Array<out String>): Boolean =
        hasPermissions(FragmentUtils.appContext, permissions)

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<out String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks the system; the context must lead to an activity, which receives the result.
     */
    @JvmStatic
    fun requestPermissions(context: Context, permissions: Array<out String>, requestCode: Int) {
        val activity: Activity = ActivityResolver.findActivity(context) ?: return
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    @JvmStatic
    fun shouldShowRationale(activity: Activity, permissions: Array<out String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    @JvmStatic
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The user turned the rationale down: every waiting request is refused.
     */
    @JvmStatic
    fun onRationaleDenied(context: Context) {
        pendingRequests.keys.toList().forEach { onPermissionRejected(it) }
    }

    @JvmStatic
    fun onPermissionGranted(requestCode: Int) {
        pendingRequests.remove(requestCode)?.actionListener?.notifySecond()
    }

    @JvmStatic
    fun onPermissionRejected(requestCode: Int) {
        pendingRequests.remove(requestCode)?.actionListener?.notifyFirst()
    }

    /**
     * The activity's onRequestPermissionsResult: all granted goes to the handler's
     * onPermissionGranted, anything refused to its onPermissionDenied.
     */
    @JvmStatic
    fun handleResult(context: Context, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val request = pendingRequests[requestCode] ?: return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (granted) {
            request.permissionHandler.onPermissionGranted(context, requestCode, request.permissions)
        } else {
            request.permissionHandler.onPermissionDenied(requestCode, request.permissions)
        }
    }

    /**
     * The permissions the app declares that are granted now.
     */
    @JvmStatic
    fun getPermissions(context: Context): ArrayList<String> {
        val requested = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions ?: emptyArray()
        return requested.filterTo(ArrayList()) {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
