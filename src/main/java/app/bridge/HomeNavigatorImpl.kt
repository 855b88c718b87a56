package app.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.navigation.NavigationHandler
import app.story2.ShareEntity
import app.story2.ShareTarget
import callbacks.EventCallbacks
import com.dorririx.common.user.UserProfile
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.models.SharedEntity
import com.dorririx.core.models.StoryStatusArguments
import com.dorririx.core.share.ShareManager
import com.dorririx.core.util.DeeplinkNavigator as CoreDeeplinkNavigator
import com.dorririx.homeImpl.fragment.story.StoryCycleInfoFragment
import com.dorririx.homeImpl.share.ShareHelper
import com.dorririx.homeImpl.util.CreationBridgeImpl
import com.dorririx.homeImpl.util.DeeplinkNavigator
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.loginImpl.activity.EmailLoginActivity
import fullscreen.FullScreenRedirectFragment
import org.json.JSONArray

/**
 * The profile's navigation, carried out by the home module's pages and helpers.
 */
class HomeNavigatorImpl : NavigationHandler {

    override fun openHome(context: Context?) {
        DeeplinkNavigator.openHome(context, 0)
    }

    override fun openChannel(activity: Activity?, channelId: String?) {
        CreationBridgeImpl().openNotificationChannel(activity, channelId)
    }

    override fun createIntentForActivity(activity: FragmentActivity): Intent {
        return Intent(activity, EmailLoginActivity::class.java)
    }

    override fun createStoryFragment(storyStatusArguments: StoryStatusArguments?): Fragment {
        return StoryCycleInfoFragment.newInstance(storyStatusArguments)
    }

    override fun createUrlFragment(url: String, actionListener: EventCallbacks?): Fragment {
        return FullScreenRedirectFragment.newInstance(url, actionListener)
    }

    override fun openFragment(context: Context?, fragment: Fragment, addToBackStack: Boolean, animate: Boolean) {
        NavigationHelper.addFragment(context, fragment, addToBackStack, animate)
    }

    override fun openWithBundle(context: Context?, bundle: Bundle?) {
        NavigationHelper.openWithBundle(context, bundle)
    }

    override fun openUrl(context: Context?, url: String?) {
        CoreDeeplinkNavigator.openUrl(context, url)
    }

    override fun openEid(context: Context?, eid: String?) {
        NavigationHelper.openFragmentForId(context, eid)
    }

    override fun shareEntity(
        user: UserProfile?,
        entity: Any?,
        filePath: String?,
        activity: Activity?,
        sharedEntity: SharedEntity?,
        channelName: String?
    ) {
        activity ?: return
        val target = entity ?: user ?: return
        val shareEntity = ShareEntity(
            ShareTarget(target), channelName, "nav_action", null,
            ShareManager.getInstance().defaultOption, sharedEntity ?: SharedEntity.PROFILE
        )
        ShareHelper(shareEntity).share(activity)
    }

    override fun shareImages(context: Context?, images: JSONArray?) {
        images ?: return
        NavigationHelper.showImagesFragment(context, images)
    }

    override fun openUrlWithOptions(
        context: Context?,
        url: String?,
        onFinished: EventCallbacks?,
        replaceFragment: Boolean,
        closeAppOnExit: Boolean,
        isFullMode: Boolean,
        animate: Boolean
    ) {
        // openWebFragment replaces the top page for its "withoutAnalytics" flag and adds otherwise
        NavigationHelper.openWebFragment(context, url, onFinished, replaceFragment, closeAppOnExit, isFullMode, animate)
    }

    override fun showActivityAction(activity: BaseActivity?, actionListener: EventCallbacks?) {
        activity ?: return
        ProfilePhotoPicker.showImageSourceDialog(activity, actionListener)
    }

    override fun handleImagePicked(activity: BaseActivity?, imagePath: String?, onFinished: EventCallbacks): Boolean {
        return NavigationHelper.cropAndSavePhoto(activity, imagePath, onFinished)
    }

    override fun openOnboarding(context: Context?, isLastStep: Boolean, fromOnBoarding: Boolean) {
        NavigationHelper.openNewInterest(context, isLastStep, fromOnBoarding)
    }
}
