package telephony.verify

import android.content.Context
import android.telecom.TelecomManager

/**
 * Ends the current call through [TelecomManager].
 *
 * Returns false when ending the call fails rather than throwing.
 */
internal class TelecomCallEnder(context: Context) : CheckinModule {

    private val telecomManager =
        context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

    /**
     * Any exception from the platform call, such as a missing permission, becomes false instead of
     * propagating.
     */
    override fun endCall(): Boolean = try {
        telecomManager.endCall()
    } catch (e: Exception) {
        false
    }
}
