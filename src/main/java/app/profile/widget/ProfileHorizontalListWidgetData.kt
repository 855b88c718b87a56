/*
 * Holds one horizontal profile list: its title, row size, next cursor, mapped cards and CTA. It
 * also holds the PlaybackSession state, so focus and visibility can be tracked per widget through
 * sessionId.
 */
package app.profile.widget

import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import com.selrofen.dorririx.bff_models.buzz.CTA
import com.dorririx.profile_api.data.views.ProfileHorizontalCardData

data class ProfileHorizontalListWidgetData(
        var title: String?,
        val rowSize: Long?,
        val next: String?,
        val entries: List<ProfileHorizontalCardData>?,
        val cta: CTA?,
        override val sessionId: String,
        override val isFocusable: Boolean,
        override val cached: Boolean?,
        override var hasFocus: Boolean,
        override var lifecycle: PlaybackEvent,
        override var visibleArea: Float
) : PlaybackSession
