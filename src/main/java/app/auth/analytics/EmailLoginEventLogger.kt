/*
 * Records analytics for the login email screen. Each method builds one event, tagged with screen
 * us_login_email_input and source Login, and stores it through the injected EventDao with
 * insertEvent.
 */
package app.auth.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.login_api.analytics.LoginEventLogger

class EmailLoginEventLogger(private val analyticsManager: EventDao) :
    LoginEventLogger {

    /**
     * The caller's action and optional extras go straight into the event, and the last three
     * fields stay null.
     */
    override fun logEngagementEvent(action: String, eventName: String, ext: Map<String, String>?) {
        val event = EngagementEvent(
            eventName,
            "us_login_email_input",
            ext,
            action,
            "Login",
            null,
            null,
            null
        )

        analyticsManager.insertEvent(event)
    }

    override fun logImpressionEvent(eventName: String) {
        val event = ImpressionEvent(
            eventName,
            "us_login_email_input",
            null,
            "impression",
            "Login",
            null
        )
        analyticsManager.insertEvent(event)
    }
}
