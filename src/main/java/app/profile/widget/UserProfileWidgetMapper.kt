/*
 * Converts backend profile models to UserProfileWidgetData, turning each CTA into CtaData with
 * toProfileCta and the image with toViewData.
 */
package app.profile.widget

import com.selrofen.dorririx.bff_models.buzz.CTA
import com.selrofen.dorririx.bff_models.profile.UserProfileWidgetModel
import buzz.mapper.toViewData
import app.playback.PlaybackEvent

fun CTA.toProfileCta(): CtaData {
    // Positional arguments, so their order must match the CtaData constructor.
    return CtaData(text, url, subText, ctaText, countText, bgColor)
}

/**
 * If user is null, every content field becomes null, while session fields still get fixed values
 * and sessionId comes from widgetId.
 */
fun UserProfileWidgetModel.toUserProfileWidget(widgetId: String): UserProfileWidgetData {
    return UserProfileWidgetData(
        name = this.user?.name,
        id = this.user?.id,
        username = this.user?.username,
        img = this.user?.img?.toViewData(),
        aboutCta = this.user?.about,
        tick = this.user?.tick,
        yourLinkCta = this.user?.yourLinkCta?.toProfileCta(),
        editProfileCta = this.user?.editProfileCta?.toProfileCta(),
        shareProfileCta = this.user?.shareProfileCta?.toProfileCta(),
        loginNowCta = this.user?.loginNowCta?.toProfileCta(),
        isFocusable = false,
        sessionId = widgetId,
        cached = false,
        hasFocus = false,
        lifecycle = PlaybackEvent.UnknownEvent,
        visibleArea = 1f,
    )
}
