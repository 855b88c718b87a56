/*
 * Declares the app's navigation entry points: opening home, channels, URLs, eids and onboarding,
 * building fragments and intents, and sharing entities or images. Most parameters are nullable, so
 * callers may invoke these without a Context, Activity or id in hand.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import callbacks.EventCallbacks
import com.dorririx.common.user.UserProfile
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.models.SharedEntity
import com.dorririx.core.models.StoryStatusArguments
import org.json.JSONArray

interface NavigationHandler {

    fun openHome(context: Context?)
    fun openChannel(activity: Activity?, channelId: String?)
    /**
     * Unlike the open methods, this takes a non-null FragmentActivity and returns an Intent
     * instead of navigating.
     */
    fun createIntentForActivity(activity: FragmentActivity): Intent
    fun createStoryFragment(storyStatusArguments: StoryStatusArguments?): Fragment
    fun createUrlFragment(url: String, actionListener: EventCallbacks?): Fragment
    /**
     * The fragment is passed in already built, for example from createStoryFragment or
     * createUrlFragment, and the two flags choose back-stack and animation behaviour separately.
     */
    fun openFragment(context: Context?, fragment: Fragment, addToBackStack: Boolean, animate: Boolean)
    fun openWithBundle(context: Context?, bundle: Bundle?)
    fun openUrl(context: Context?, url: String?)

    fun openEid(context: Context?, eid: String?)
    fun shareEntity(
        user: UserProfile?,
        entity: Any?,
        filePath: String?,
        activity: Activity?,
        sharedEntity: SharedEntity?,
        channelName: String?
    )
    fun shareImages(context: Context?, images: JSONArray?)
    /**
     * All four flags are positional Booleans, so a call must keep their order: replaceFragment,
     * closeAppOnExit, isFullMode, animate.
     */
    fun openUrlWithOptions(context: Context?, url: String?,onFinished: EventCallbacks?,replaceFragment:Boolean,  closeAppOnExit : Boolean, isFullMode: Boolean, animate:Boolean)

    fun showActivityAction(activity: BaseActivity?, actionListener: EventCallbacks?)
    /**
     * This is the only member that returns a value and the only one whose callback is non-null.
     */
    fun handleImagePicked(activity: BaseActivity?, imagePath: String?, onFinished: EventCallbacks):Boolean
    fun openOnboarding(context: Context?, isLastStep: Boolean, fromOnBoarding: Boolean)

}
