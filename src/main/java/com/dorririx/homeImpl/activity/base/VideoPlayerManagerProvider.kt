package com.dorririx.homeImpl.activity.base

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import video.player.StoryPlayerManager

object VideoPlayerManagerProvider : () -> StoryPlayerManager {
    override fun invoke(): StoryPlayerManager {
        // Throws NullPointerException when the home component factory is unset.
        return HomeComponentHolder.componentFactory!!.invoke().storyPlayerManager
    }
}
