/*
 * A CacheOwner that also supplies four story collaborators, each through its own accessor.
 */
package app.screen.component

import di.CacheOwner
import story.StoryLauncher
import story.StoryLoader
import story.StoryNotifier
import story.StoryScheduler

interface ProfileComponent : CacheOwner {
    fun storyLoader(): StoryLoader

    fun storyLauncher(): StoryLauncher

    fun storyNotifier(): StoryNotifier

    fun storyScheduler(): StoryScheduler
}
