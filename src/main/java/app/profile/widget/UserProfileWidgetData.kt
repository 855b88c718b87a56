/*
 * Holds a user profile's display fields and call-to-action data alongside the PlaybackSession
 * state fields.
 */
package app.profile.widget

import com.dorririx.lib_buzz_api.data.view.MediaViewData
import app.playback.PlaybackEvent
import app.playback.PlaybackSession

/**
 * Every content field is nullable since toUserProfileWidget reads each one through a safe call on
 * an optional user.
 */
data class UserProfileWidgetData(
    val id: String?,
    val username: String?,
    val name: String?,
    val img: MediaViewData?,
    val aboutCta: String?,
    val tick: Boolean?,
    val yourLinkCta: CtaData?,
    val editProfileCta: CtaData?,
    val shareProfileCta: CtaData?,
    val loginNowCta: CtaData?,

    override val isFocusable: Boolean,
    override val sessionId: String,
    override val cached: Boolean?,

    override var hasFocus: Boolean,
    override var lifecycle: PlaybackEvent,

    override var visibleArea: Float,
) : PlaybackSession
