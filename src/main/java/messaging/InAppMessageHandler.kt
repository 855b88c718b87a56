package messaging

import android.content.Context

/**
 * The engagement SDK's in-app message handler, which the home component hands out.
 */
interface InAppMessageHandler {

    /** The app came back to the foreground (a home-shell activity resumed): pending in-app messages may show. */
    fun onAppResumed(context: Context)
}
