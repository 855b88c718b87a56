/*
 * Builds one sign-up click event from the user's age bucket, gender and user name, then stores it
 * through the injected EventDao.
 */
package app.auth.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.login_api.analytics.SignUpEventLogger

class SignUpEventLoggerImpl(private val analyticsManager: EventDao) :
    SignUpEventLogger {

    private val eventName = "Signup"
    private val screenName = "us_signup"

    private val ageBucketKey = "agebucket"
    private val genderKey = "gender"
    private val userNameKey = "user_name"

    /**
     * All three keys always go into the extras map even when their values are null, so a missing
     * field appears as a null entry rather than an absent key.
     */
    override fun logEngagementEvent(ageBucket: String?, gender: String?, userName: String?) {
        // The event name doubles as the source name
        val event = EngagementEvent(
            eventName,
            screenName,
            mapOf(ageBucketKey to ageBucket, genderKey to gender, userNameKey to userName),
            "click",
            eventName,
            null,
            null,
            null
        )

        analyticsManager.insertEvent(event)
    }
}
