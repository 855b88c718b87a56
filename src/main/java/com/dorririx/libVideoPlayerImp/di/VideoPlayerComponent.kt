/*
 * Dagger component joining the player-manager and data-binding modules to host-supplied
 * dependencies, with a companion that caches one built instance.
 */
package com.dorririx.libVideoPlayerImp.di

import app.player3.PlayerHost
import dagger.Component

@Component(
    dependencies = [VideoPlayerDependencies::class],
    modules = [
        VideoPlayerManagerModule::class,
        VideoPlayerDataBindingModule::class
    ]
)
abstract class VideoPlayerComponent : PlayerHost {

    companion object {

        private var instance: VideoPlayerComponent? = null

        // Builds the component on first use and reuses it afterwards.
        fun create(featureDependencies: VideoPlayerDependencies): VideoPlayerComponent {
            // Later calls skip the build and ignore their dependencies argument.
            if (instance == null) {
                instance =
                    DaggerVideoPlayerComponent.builder()
                        .videoPlayerDependencies(
                            featureDependencies
                        )
                        .build()
            }
            // Non-null here because the branch above assigns it whenever it was null.
            return instance!!
        }
    }
}
