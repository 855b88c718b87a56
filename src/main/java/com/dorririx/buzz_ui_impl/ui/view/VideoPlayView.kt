/*
 * Builds a cached composable lambda that shows the player's VideoPlayView with a play icon stacked
 * on top and, if asked, a share view. The playback state and video spec reach the inner player
 * components through composition locals rather than parameters. The mute icon comes from a
 * BuzzViewProvider fetched from the parent of the current Koin scope.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melravo.playercore.ui.PlaybackState
import com.melravo.playercore.ui.VideoPlayView
import com.melravo.playercore.ui.LocalPlayerViewLifecycleCL
import com.melravo.playercore.ui.LocalVideoSpecCL
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import app.media2.VideoSpec
import app.analytics5.ExtrasProvider
import androidx.compose.foundation.layout.Column

@Composable
fun rememberVideoPlayView(lifeCycle: PlaybackState?, videoSpec: VideoSpec, modifier: Modifier, analyticsData: ExtrasProvider?, isShareEnabled: Boolean?): @Composable () -> Unit {

    // Keyed on every argument, so a new one rebuilds the lambda.
    return remember<@Composable () -> Unit>(lifeCycle, videoSpec, modifier, analyticsData, isShareEnabled) {
        {

            CompositionLocalProvider(
                LocalPlayerViewLifecycleCL provides lifeCycle,
                LocalVideoSpecCL provides videoSpec
            ) {
                val scope = rememberUpdatedState(LocalKoinScopeCL.current).value
                // Remembered without keys, so the provider is fetched once per composition and a
                // later scope change does not fetch it again.
                val provider: BuzzViewProvider? = remember {
                    // With no parent scope the provider is null and no mute view is drawn.
                    scope.parentScope?.get()
                }
                // Center alignment lays the play icon and share view over the middle of the
                // player.
                Box(contentAlignment = Alignment.Center) {
                   VideoPlayView(modifier, {}, {}, {}, muteIcon = {
                      provider?.getDorririxMuteView(this, analyticsData)
                   }
                    )
                    MediaPlayIconView()

                    // A null flag counts as false, so sharing shows only when it is explicitly
                    // true.
                    if (isShareEnabled == true) {
                        Column { DorririxMediaShareView() }
                    }
                }
            }
        }
    }
}
