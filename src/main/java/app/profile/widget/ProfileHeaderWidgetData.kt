/*
 * Carries a profile header's title and mapped icon together with the PlaybackSession fields that
 * track focus, lifecycle and visible area. Title, hasFocus, lifecycle and visibleArea are mutable
 * after creation.
 */
package app.profile.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.dorririx.profile_api.data.views.IconViewData

data class ProfileHeaderWidgetData(
        var title: String?, val icon: IconViewData?,
        override val sessionId: String,
        override val isFocusable: Boolean,
        override val cached: Boolean?,
        override var hasFocus: Boolean,
        override var lifecycle: PlaybackEvent,
        override var visibleArea: Float
) : PlaybackSession
