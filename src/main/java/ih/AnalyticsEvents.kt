package ih

import com.dorririx.core.util.Analytics

/** The camera screen's click events: each is sent to the tracker under its name alone. */
object AnalyticsEvents {
    @JvmStatic
    fun logEvent(name: String) {
        Analytics.logEvent(name, null, null, null, -1)
    }
}
