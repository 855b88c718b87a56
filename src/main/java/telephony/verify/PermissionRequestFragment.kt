package telephony.verify

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.truecaller.android.sdk.clients.callVerification.RequestPermissionHandler

/**
 * Retained fragment that requests the permissions of a [RequestPermissionHandler] once it is
 * resumed and forwards the result to that handler via [RequestPermissionHandler.m].
 */
internal class PermissionRequestFragment : Fragment() {
    private lateinit var requestPermissionHandler: RequestPermissionHandler
    private var pendingPermissions: Array<String>? = null

    /**
     * Cache the permission handler and the permissions to request. The actual platform call
     * is deferred to [onResume].
     */
    fun setRequestPermissionHandler(handler: RequestPermissionHandler) {
        requestPermissionHandler = handler
        // Copied to an array here so onResume can pass it straight to requestPermissions.
        pendingPermissions = handler.e().toTypedArray()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Survive activity recreation (rotation) — same instance retained without re-creation.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The handler must be set before any result arrives, or the lateinit access throws.
        requestPermissionHandler.m(requestCode, permissions, grantResults)
        pendingPermissions = null
    }

    /**
     * Requests the pending permissions, if any, and then clears them.
     */
    override fun onResume() {
        super.onResume()
        pendingPermissions?.let { perms ->
            requestPermissions(perms, 200)
        }
        // Clearing here means each handler's permissions are requested only once, so the resume
        // after the permission dialog closes does nothing.
        pendingPermissions = null
    }
}
