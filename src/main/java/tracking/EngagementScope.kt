package tracking

import android.content.Context

/**
 * A part of the engagement SDK (in-app messages) that is started with the app's context.
 */
interface EngagementScope {
    fun initialize(context: Context)
}
