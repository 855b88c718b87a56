/*
 * Declares story id lookup, story service launch and story Intent creation.
 */
package story

import android.content.Context
import android.content.Intent

interface StoryLauncher {
    fun getStoryIds(): List<String?>?
    fun launchStoryService()
    fun startStoryIntent(context: Context): Intent?
}
