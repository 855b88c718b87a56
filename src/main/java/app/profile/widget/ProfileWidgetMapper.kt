/*
 * Converts a profile header server model and its icon into view data. The header gets the same
 * fixed starting playback-session values as the list widget, and the icon is mapped according to
 * its subtype.
 */
package app.profile.widget

import com.selrofen.dorririx.bff_models.buzz.CartIconData
import com.selrofen.dorririx.bff_models.buzz.IconData
import com.selrofen.dorririx.bff_models.buzz.SettingsIconData
import com.selrofen.dorririx.bff_models.buzz.SideNavIcon
import com.selrofen.dorririx.bff_models.buzz.UnknownIconData
import com.selrofen.dorririx.bff_models.profile.ProfileHeaderWidgetModel
import app.playback.PlaybackEvent
import com.dorririx.profile_api.data.views.CartIconViewData
import com.dorririx.profile_api.data.views.IconViewData
import com.dorririx.profile_api.data.views.SettingsIconViewData
import com.dorririx.profile_api.data.views.SideNavIconViewData
import com.dorririx.profile_api.data.views.UnknownIconViewData

fun ProfileHeaderWidgetModel.toHeaderWidgetData(widgetId: String) : ProfileHeaderWidgetData {
    // A null icon stays null; the widget id becomes the session id.
    return ProfileHeaderWidgetData(
            title,
            icon?.toIconViewData(),
            widgetId,
            isFocusable = false,
            cached = false,
            hasFocus = false,
            lifecycle = PlaybackEvent.UnknownEvent,
            visibleArea = 1f
    )
}

fun IconData.toIconViewData() : IconViewData {
    // There is no else branch, so a new IconData subtype fails to compile here; the cart keeps its
    // badge count, while the side-nav icon keeps only its image.
    return when(this) {
        is CartIconData -> CartIconViewData(
                badgeCnt, img, clickUrl
        )
        is SettingsIconData -> SettingsIconViewData(
                img, clickUrl
        )
        is SideNavIcon -> SideNavIconViewData(img)
        is UnknownIconData -> UnknownIconViewData
    }
}
