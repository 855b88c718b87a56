/*
 * Converts footer analytics into mute analytics, returning null when the id is null; a missing iid
 * or widget becomes "Random " plus an id from the platform's generateId.
 */
package app.analytics6

import com.dorririx.lib_buzz_api.BuzzPlatformFactory

fun FooterAnalyticsData.toMuteAnalytics(): MuteAnalytics? {
    this.id?.let { id ->
        val muteAnalytics = MuteAnalytics(
            widgetIndex = widgetIndex,
            id = id,
            iid = iid ?: "Random ${BuzzPlatformFactory.createPlatform().generateId()}",
            widget = widget ?: "Random ${BuzzPlatformFactory.createPlatform().generateId()}",
            streamId = streamId,
            widgetViewId = widgetViewId
        )
        return muteAnalytics
    }
    return null
}
