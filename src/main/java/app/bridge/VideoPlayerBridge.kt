package app.bridge

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.navigation.BroadcastHandler
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.libPreference.sharedPref.DorririxPrefs

/**
 * The profile's app-wide hooks: the last event type it broadcast (cleared by clearState), the
 * advertising id it shows as the tracking id, and whether an activity is in front.
 */
class VideoPlayerBridge : BroadcastHandler {

    private var currentEventType: String = ""

    override fun clearState() {
        currentEventType = ""
    }

    /**
     * The event type is the broadcast's action; only this app's receivers get it.
     */
    override fun sendBroadcast(broadcastEventType: String) {
        currentEventType = broadcastEventType
        val context = FragmentUtils.appContext
        context.sendBroadcast(Intent(broadcastEventType).setPackage(context.packageName))
    }

    override fun getCurrentEventType(): String = currentEventType

    /**
     * The advertising id the app last sent (stored as "sent_gpid"); null when none was sent.
     */
    override fun getTrackingId(): String? = DorririxPrefs.getString("sent_gpid", null)

    override fun isActivityActive(activity: Activity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        return (activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: false
    }
}
