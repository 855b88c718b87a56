/*
 * Implements the WalletStore bridge interface by forwarding each request to the app's own screens,
 * singletons and trackers. Most UI entry points build a fragment and either add it through
 * AppContextHolder or show it as a dialog with a back-stack entry. Others delegate straight to
 * PlatformBridge, LiveGiftCoinManager or the injected StartCreationLiveManager. Shared state lives
 * outside the class in UserSession and the coin manager. The only instance state is the lazily
 * resolved event tracker and the live-activity launcher lambda.
 */
package com.dorririx.appComponent.wrapperimpl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.LiveActivity
import com.dorririx.appComponent.activities.RootActivity
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.database.DBUtils.AppDatabase
import com.dorririx.appComponent.discoverMusic.DiscoverMusicBottomSheetFragment
import com.dorririx.appComponent.fragments.CommentFragment
import com.dorririx.appComponent.fragments.DataSaverPopUpFragment
import com.dorririx.appComponent.fragments.SearchFragment
import com.dorririx.appComponent.fragments.ShareFragment
import com.dorririx.appComponent.model.StoryItem
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.storyNavigation.views.ProfileShareNavigationView
import com.dorririx.appComponent.storyNavigation.views.StoryNavigationView
import com.dorririx.appComponent.util.IntentNavigator
import com.dorririx.common.models.BillboardOpenMode
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core.util.NavigationUtils
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.PopUpModel
import com.dorririx.platform.base.data.models.StoryInteractionData
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.feed.data.models.detmodels.storydata.ButtonConfig
import com.dorririx.platform.feed.data.models.detmodels.storydata.ImpressionsModel
import com.dorririx.platform.gifting.LiveGiftCoinManager
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import com.dorririx.platform.live.paywall.PaywallBottomSheetFragment
import com.dorririx.platform.live.paywall.PaywallPitaraFragment
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.share.GenericShareFragment
import storyactions.ShareData
import storyactions.MusicActionData
import navigation.ProfileShareView
import navigation.StoryNavigation
import selfie.LiveSelfieConfig
import livecreation.StartCreationLiveManager
import reminders.RemindMeDao
import livecreationdata.BillboardOpenData
import livecreationdata.SelfieConsumptionData
import marketing.MoEngageManager
import base.BaseActivity
import params.NotificationParams
import activityutils.ActivityResolver
import wrapper.WalletStore
import storyactions.StoryMeta
import stories.StoryOpener
import tracking.LikeTracker
import popup.PopUpDialogFragment

/**
 * startCreationLiveManager handles both selfie consumption and billboard launches, and both calls
 * repack the caller's config into the manager's own data classes.
 */
class PlatformWrapperImp(private val startCreationLiveManager: StartCreationLiveManager): WalletStore {

    /**
     * Resolved on the first search click; the !! throws there if no dependency provider is
     * registered.
     */
    private val moEngageManager: MoEngageManager by lazy { AppComponentHolder.getDependencies()!!.invoke().moEngageManager() }

    /**
     * A var holding the default launcher that getStartLiveActivity hands out; it opens
     * LiveActivity with the channel and stream ids passed through unchanged, nulls included.
     */
    private var startLiveActivity: (FragmentActivity, String?, String?) -> Unit =
        { activity, channelId, streamId ->
            LiveActivity.start(activity, channelId, streamId)
        }

    override fun showDiscoverMusic(musicActionData: MusicActionData, activity: BaseActivity, source: String?) {
        // A null source becomes an empty string, so the fragment always receives a non-null
        // source.
        val fragment = DiscoverMusicBottomSheetFragment.newInstance(source ?: "", musicActionData.audioId, musicActionData.audioName, musicActionData.audioUrl)
        AppContextHolder.addFragment(activity,fragment,true,-1,true)
    }

    override fun openProfile(channelId: String?, activity: BaseActivity) {
        // The channel id, possibly null, is wrapped as a StoryItem and opened with no extra
        // argument.
        StoryOpener().open(activity, StoryItem.fromId(channelId), null)
    }

    override fun updateStatus(status: String?) {
        // getCurrentUser is read twice; the check only avoids calling setStatus on a null user, so
        // nothing happens when no one is signed in.
        if(UserSession.getInstance().getCurrentUser()!=null){
            UserSession.getInstance().getCurrentUser().setStatus(status)
        }
    }

    override fun updateUserId(userId: Long) {
        PlatformBridge.updateUserId(userId)
    }

    override fun getDatabaseDao(context: Context): RemindMeDao {
        return AppDatabase.getInstance(context).remindMeDao()
    }

    override fun getCurrentUserId(): String {
        return PlatformBridge.getCurrentUserId()
    }

    override fun createStoryNavigationView(context: Context?): StoryNavigation {
        return StoryNavigationView(context)
    }

    override fun createProfileShareView(context: Context?): ProfileShareView {
        // Unlike createStoryNavigationView, a null context throws here because of the !!.
        return ProfileShareNavigationView(context!!)
    }

    override fun onStoryLikeToggled(context: Context, storyId: String?, isLiked: Boolean, meta: StoryMeta?, source: String) {
        // The like is reported before local state changes, with the channel id and feed source
        // taken from meta when present and the remaining slots filled with fixed values.
        LikeTracker.trackLike(context, storyId, meta?.channelMeta?.channelId, meta?.feedSource, null, isLiked, source, "story", -1, null, "nav_story")
        // Only a like is broadcast as a STORY_INTERACTION event; an unlike just removes the id
        // from the session's liked stories.
        if(isLiked) {
            val data = StoryInteractionData(storyId, "like")
            DataBroadcastSource.broadcastData("STORY_INTERACTION", data)
            UserSession.getInstance().addLikedStory(storyId)
        } else {
            UserSession.getInstance().removeLikedStory(storyId)
        }
    }

    override fun showShareSheet(activity: BaseActivity, storyId: String?, meta: StoryMeta?, shareData: ShareData?) {
        // A missing shareData or isSelfStory flag is treated as false through orFalse.
        val fragment = ShareFragment.createWithStoryId(
            storyId,
            meta?.channelMeta?.channelName,
            shareData?.isSelfStory.orFalse()
        )
        AppContextHolder.addFragment(activity,fragment,true,-1,true)
    }

    override fun showComments(activity: BaseActivity, params: Bundle) {
        val fragment = CommentFragment.newInstance(params)
        AppContextHolder.addFragment(activity,fragment,true,-1,true)
    }

    override fun createGenericShareFragment(url: String): Fragment {
        return GenericShareFragment.newInstance(url)
    }

    override fun showPopUp(popUpModel: PopUpModel?, activity: BaseActivity) {
        // A null model shows nothing; otherwise the dialog is shown on a transaction added to the
        // back stack under pop_up, so Back pops it.
        popUpModel?.let {
            val ft = activity.supportFragmentManager.beginTransaction()
            ft.addToBackStack("pop_up")
            PopUpDialogFragment.newInstance(it).show(ft, "pop_up")
        }
    }

    override fun navigateToRoot(context: Context) {
        // resolve is called twice, once for the type check and once for the cast; if the context
        // resolves to the root activity it restarts in place, otherwise home is opened.
        if (ActivityResolver.resolve(context) is RootActivity) {
            (ActivityResolver.resolve(context) as RootActivity).restartActivity()
        } else {
            NavigationUtils.openHome(context)
        }
    }

    override fun showDataSaverPopUp(activity: BaseActivity) {
        val dialog = DataSaverPopUpFragment()
        val ft = activity.supportFragmentManager.beginTransaction()
        // Uses the same back-stack pattern as showPopUp, under its own tag.
        ft.addToBackStack("data_saver_popup")
        dialog.show(ft, "data_saver_popup")
    }

    override fun clearSession() { PlatformBridge.clearSession() }

    override fun setGiftCoinBalance(balance: Long) {
        LiveGiftCoinManager.setCoinBalance(balance)
    }

    override fun getGiftCoinBalance(): Long? {
        // A loaded balance of zero is reported as null, the same as an unloaded balance: loaded 0
        // gives null, loaded 250 gives 250.
        return if(LiveGiftCoinManager.isBalanceLoaded() && LiveGiftCoinManager.getCoinBalance() != 0L) LiveGiftCoinManager.getCoinBalance() else null
    }

    override fun startActivityForReload(activity: BaseActivity, logout: Boolean) {
        val intent = IntentNavigator.getLaunchIntent(activity)
        // The logout flag is stored under the reload extra, and the result comes back to this
        // activity under request code 16.
        intent.putExtra("reload", logout)
        activity.startActivityForResult(intent, 16)
    }

    override fun openSelfieConsumption(activity: Activity, selfieConsumptionConfig: LiveSelfieConfig) {
        val data = SelfieConsumptionData(
            selfieConsumptionConfig.channelId,
            selfieConsumptionConfig.selfieId,
            selfieConsumptionConfig.thumbnailUrl.orEmpty(),
            selfieConsumptionConfig.streamId,
            selfieConsumptionConfig.entrySource,
            selfieConsumptionConfig.creatorId,
            selfieConsumptionConfig.title,
            selfieConsumptionConfig.subtitle,
            selfieConsumptionConfig.autoStart,
            selfieConsumptionConfig.sessionId,
            selfieConsumptionConfig.extras
        )
        startCreationLiveManager.startSelfieConsumption(activity, data)
    }

    override fun openStoryAction(context: Context, channelId: String?, streamId: String?, config: ButtonConfig?, screen: String?, position: String?) {
        // openStoryAction and openButtonAction forward the same values, but the two bridge calls
        // take config and screen/position in different orders, so the argument order must match
        // each signature.
        PlatformBridge.openStoryAction(context, channelId, streamId, config, screen, position)
    }

    override fun openButtonAction(context: Context, channelId: String?, streamId: String?, screen: String?, position: String?, config: ButtonConfig?) {
        PlatformBridge.openButtonAction(context, channelId, streamId, screen, position, config)
    }

    override fun onSearchClicked(activity: FragmentActivity?) {
        // A null activity returns early, so the event is neither tracked nor the search screen
        // opened.
        activity ?: return
        trackSearchInitiated(activity)
        showFragment(activity)
    }

    private fun trackSearchInitiated(activity: FragmentActivity) {
        // One params object feeds both trackers, so the event name and the two fixed entries stay
        // identical between them.
        val params = NotificationParams<String, String>()
        params.put("e_action", "search_icon_clicked")
        params.put("source", "for_you_feed")
        DorririxTracker.trackEventWithParams("search_initiated", params)
        moEngageManager.trackEvent(activity.applicationContext, "search_initiated", params)
    }

    private fun showFragment(activity: FragmentActivity) {
        // The search fragment is opened with a null argument through openFragment rather than the
        // addFragment used by the sheets above.
        val fragment = SearchFragment.newInstance(null)
        AppContextHolder.openFragment(activity, fragment, true, -1)
    }

    override fun createPaywallSheet(config: PaywallConfigModel): Fragment {
        return PaywallBottomSheetFragment.newInstance(config)
    }

    override fun createPaywallPitara(config: PaywallPitaraConfigModel): Fragment {
        return PaywallPitaraFragment.newInstance(config)
    }

    override fun getStartLiveActivity(): (FragmentActivity, String?, String?) -> Unit {
        return startLiveActivity
    }

    override fun trackImpressions(
        storyId: String,
        impressionsModel: ImpressionsModel,
    ) {
        PlatformBridge.trackImpressions(storyId, impressionsModel)
    }

    override fun openBillboard(
        baseActivity: BaseActivity,
        params: BillboardOpenModeArgs,
        billboardOpenMode: BillboardOpenMode,
    ) {
        // The billboard mode is passed along with only the channel id, stream id and creator name
        // from params.
        startCreationLiveManager.startBillboard(
            baseActivity,
            BillboardOpenData(
                params.channelId,
                params.streamId,
                params.creatorName,
                billboardOpenMode,
            )
        )
    }
}
