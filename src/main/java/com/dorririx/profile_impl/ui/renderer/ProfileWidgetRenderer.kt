/*
 * Turns a PlaybackSession into one of the profile widgets by checking its runtime type. Header,
 * horizontal list, redirection list and user profile data each go to their own widget composable.
 * Every widget receives the same modifier and list index that render was given, and the session is
 * passed on already cast to its concrete widget data type.
 */
package com.dorririx.profile_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.playback.PlaybackSession
import app.profile.widget.ProfileHeaderWidgetData
import app.profile.widget.ProfileHorizontalListWidgetData
import app.profile.widget.RedirectionListWidgetData
import app.profile.widget.UserProfileWidgetData
import app.render.ItemRenderer
import com.dorririx.profile_impl.ui.widgets.ProfileHeaderWidget
import com.dorririx.profile_impl.ui.widgets.ProfileHorizontalListWidget
import com.dorririx.profile_impl.ui.widgets.RedirectionListWidget
import com.dorririx.profile_impl.ui.widgets.UserProfileWidget

class ProfileWidgetRenderer: ItemRenderer {

    @Composable
    override fun render(index: Int, widgetData: PlaybackSession, modifier: Modifier) {
        // A smart cast inside each branch lets widgetData be passed as the concrete type. A
        // session of any other type matches no branch and renders nothing, because the when is a
        // statement and needs no else.
        when(widgetData){
            is ProfileHeaderWidgetData -> {
                ProfileHeaderWidget(
                    modifier = modifier,
                    widgetData = widgetData,
                    index = index
                )
            }
            is ProfileHorizontalListWidgetData -> {
                ProfileHorizontalListWidget(
                    modifier = modifier,
                    widgetData = widgetData,
                    index = index
                )
            }
            is RedirectionListWidgetData -> {
                RedirectionListWidget(
                    modifier = modifier,
                    widgetData = widgetData,
                    index = index
                )
            }
            is UserProfileWidgetData -> {
                UserProfileWidget(
                    modifier = modifier,
                    widgetData = widgetData,
                    index = index
                )
            }
        }
    }
}
