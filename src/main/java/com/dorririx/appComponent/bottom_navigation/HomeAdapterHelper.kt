/*
 * Builds and shows the fragment for each bottom-navigation tab, and opens deeplinks and user
 * profiles in the shared R.id.content container. getUseCaseBlockFor looks up the tab id for a
 * position and returns a deferred block. Once that block is given a FragmentManager, it creates
 * the tab's fragment, and most branches hand it to showFragment, which replaces the container's
 * content. The shop and profile branches go through navigateToDeeplink and openProfileFragment
 * instead, and those build their own transactions on the same container. The lazy properties
 * resolve their dependencies from component holders on first use, not when the object loads.
 */
package com.dorririx.appComponent.bottom_navigation

import activityutils.ActivityResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import callbacks.Callback
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.adapters.HomeTabs
import com.dorririx.appComponent.discover.DiscoverFragment
import com.dorririx.appComponent.fragments.ProfileFragmentV2
import com.dorririx.appComponent.guestprofile.GuestProfileFragment
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.BuzzDeeplinkParamsMapper
import com.dorririx.appComponent.util.DeeplinkUtils
import com.dorririx.buzz_ui.args.BuzzFragmentArgs
import com.dorririx.buzz_ui.fragment.BuzzFragment
import com.dorririx.common.baseui.DialogHelper
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.FragmentTransactions
import com.dorririx.core.activities.BaseActivity
import com.dorririx.lib_buzz_api.BuzzFeatureConfig
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libWebApi.fragment.LiveWebArgs
import com.dorririx.libWebApi.fragment.LiveWebFragment
import com.dorririx.libshopapi.model.ShopNativeFragmentArgument
import com.dorririx.libshopapi.ui.fragment.ShopNativeFragment
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.base.extentions.appendQueryParameter
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.dorririx.platform.live.page.presentation.fragment.LivePagerFragment
import com.dorririx.platform.rsdk.data.LivePageArgument
import com.dorririx.platform.rsdk.manager.DorririxFragArgsToRequest
import com.dorririx.platform.shop.CommerceWebFragment
import com.dorririx.platform.shop.model.CommerceWebFragmentArgument
import contacts.ContactCache
import reporting.CrashReportingManager
import featureregistry.FeatureRegistry
import fragmentfactory.PolicyFragmentFactory
import org.json.JSONObject
import resource.ResourceProvider

object HomeAdapterHelper {

    /**
     * Used only to resolve the OK button label of the unavailable-user dialog in
     * openProfileFragment.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    /**
     * The !! throws a NullPointerException on first access if AppComponentHolder has no
     * dependencies by then; only the live tab's URL check reads it.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.getDependencies()!!.invoke().crashReportingManager()
    }

    /**
     * Supplies the web page feature flag that the destination tab passes into its pager request.
     */
    private val webPageFeatRegistry:FeatureRegistry by lazy { FeatureRegistriesComponentHolder.getComponent().webPageFeatRegistry() }

    /**
     * Both branches receive the same argument values: the URL built from the deeplink, the raw
     * deeplink, true and "shop_tab". Only isShopTabEnabled decides between the native and the web
     * commerce fragment.
     */
    private fun createFragmentForDeeplink(deeplink: String): androidx.fragment.app.Fragment {
        return if (HomeTabs.isShopTabEnabled()) {
            ShopNativeFragment.newInstance(ShopNativeFragmentArgument(
                    ShopTabDeeplinks.buildUrl(deeplink), deeplink, true, "shop_tab"))
        } else {
            CommerceWebFragment.newInstance(CommerceWebFragmentArgument(
                    ShopTabDeeplinks.buildUrl(deeplink), deeplink, true, "shop_tab"))
        }
    }

    /**
     * Nothing runs until the returned block is invoked, so the tab list is read at call time, not
     * when the block is created. The when has no else branch, so "creationTab" and any unmatched
     * id leave the container unchanged.
     */
    fun getUseCaseBlockFor(context:Context, position: Int): (FragmentManager) -> Unit {
        return { fragmentManager ->
            when (HomeTabs.getTabs().safeGet(position)) {
                "liveTab" -> {
                    val webUrl = HomeTabs.getWebPageUrl()
                    if (webUrl != null) {
                        // A pending SubFeedNavigationManager request wins over the tab's URL. Only
                        // when it is null does the tab URL get app_src=live_tab appended and
                        // become the request.
                        var requestUrl = SubFeedNavigationManager.request
                        if (requestUrl == null) {
                            val uri = Uri.parse(webUrl)
                            requestUrl = uri.appendQueryParameter("app_src", "live_tab")
                        }
                        // This check always parses webUrl, even when requestUrl came from
                        // SubFeedNavigationManager. A non-hierarchical URL is only logged, and the
                        // live page is still shown.
                        if(!Uri.parse(webUrl).isHierarchical){
                            val hierarchicalIssue = Exception("Not a hierarchical uri " + webUrl)
                            crashReportingManager.logException(hierarchicalIssue)
                        }
                        val fragment = LivePageFragment.newInstance(LivePageArgument(Request(requestUrl)), true)
                        showFragment(ActivityResolver.resolve(context) as FragmentActivity,
                                fragment, false, -1, LivePageFragment.Companion.javaClass.toString(), fragmentManager)
                    } else {
                        // With no web page URL configured, the live tab falls back to the discover
                        // screen.
                        showFragment(ActivityResolver.resolve(context) as FragmentActivity,
                                DiscoverFragment.newInstance(false), false, -1, DiscoverFragment.Companion.javaClass.toString(), fragmentManager)
                    }
                }
                "creationTab" -> {
                }
                "profileTab" -> {
                    // The live profile source is passed to the guest fragment, or else as the
                    // deeplink argument of openProfileFragment.
                    var source = LiveStoryListener.getLiveProfileSource()
                    if (UserManager.getInstance().isGuest()) {
                        showFragment(ActivityResolver.resolve(context) as FragmentActivity,
                                GuestProfileFragment.factory.newInstance(source), false, -1,
                                GuestProfileFragment.factory.javaClass.toString(), fragmentManager)
                    } else {
                        // A logged-in user sees their own profile, with params, package and
                        // openFrom all null.
                        val eid = UserSession.getInstance().loginUserEid
                        openProfileFragment(context ,eid, null, null, null, fragmentManager, source)
                    }
                }
                "shopTab" -> if (HomeTabs.isShopVariant()) {
                    val shopUrl = ShopTabDeeplinks.getShopUrl()
                    HomeTabs.isShopTabEnabled()
                    showFragment(ActivityResolver.resolve(context) as FragmentActivity,
                            createFragmentForDeeplink(shopUrl), false, -1,
                            "ShopFragment", fragmentManager)
                } else {
                    navigateToDeeplink(context, ShopTabDeeplinks.getShopDeeplink(),
                            null, true, false, fragmentManager)
                }
                "feed" -> {
                    // An empty pending URL is turned into null, so the mapper and the URL builder
                    // only ever see a real value or null.
                    var deeplink = FeedTabDeeplinks.getPendingUrl()
                    if (deeplink.isNullOrEmpty()) {
                        deeplink = null
                    }
                    val activity = ActivityResolver.resolve(context) as FragmentActivity
                    // With Buzz enabled the feed is a BuzzFragment. Otherwise it is a live web
                    // page whose URL is built from the deeplink and webTabKey.
                    val fragment: androidx.fragment.app.Fragment = if (BuzzFeatureConfig.getInstance().isBuzzEnabled()) {
                        val buzzArgs = BuzzDeeplinkParamsMapper.map(deeplink)
                        BuzzFragment.newInstance(BuzzFragmentArgs(null, buzzArgs))
                    } else {
                        val type: String? = DorririxFragArgsToRequest().webTabKey
                        LiveWebFragment.newInstance(LiveWebArgs(FeedTabDeeplinks
                                .buildLiveWebUrl(deeplink, type)))
                    }

                    // The tag "LiveWebFragment" is used for both fragment kinds.
                    showFragment(activity, fragment, false, -1, "LiveWebFragment", fragmentManager)
                }

                "destinationTab" -> {
                    // As in the feed branch, an empty URL becomes null before the pager request is
                    // built.
                    var url = DestinationTabDeeplinks.getPendingUrl()
                    if (url == null || url.isEmpty()) {
                        url = null
                    }
                    val request = DorririxFragArgsToRequest().createPagerRequest(url, isWebPageEnabled = webPageFeatRegistry.getWebPageFeature().isEnabled)
                    showFragment(ActivityResolver.resolve(context) as FragmentActivity, LivePagerFragment.newInstance(request), false, -1, "LivePagerFragment", fragmentManager)
                }
            }
        }
    }

    /**
     * Returns without doing anything for a null deeplink, or when DeeplinkUtils.handleDeeplink
     * reports it handled the link itself. The "/chrome-notif" path is dropped. Any other link gets
     * a policy fragment: replace when loadFromBackStack is true, add on top otherwise. The
     * transaction is never put on the back stack.
     */
    fun navigateToDeeplink(context: Context, deeplink: String?, animationCallback: Callback?, loadFromBackStack: Boolean, forceAdd: Boolean, fragmentManager: FragmentManager) {
        if (deeplink == null) return
        if (!DeeplinkUtils.handleDeeplink(context, deeplink)) {
            val p = Uri.parse(deeplink).path
            if (p == "/chrome-notif") {
                return
            } else {
                val f: androidx.fragment.app.Fragment = PolicyFragmentFactory.newInstance(deeplink, animationCallback, forceAdd, true)
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (loadFromBackStack) {
                    fragmentTransaction.replace(R.id.content, f, "fragment-tag-" + DeeplinkUtils.tagSuffix)
                } else {
                    fragmentTransaction.add(R.id.content, f, "fragment-tag-" + DeeplinkUtils.tagSuffix)
                }
                FragmentTransactions.commitSafely(fragmentTransaction)
            }
        }
    }


    /**
     * Exits early in two cases. If the cached contact for eid has "bf" set, a dialog is shown
     * instead of the profile. If the visible fragment is already a ProfileFragmentV2 for the same
     * eid, it returns so that profile is not reopened.
     */
    fun openProfileFragment(context: Context ,eid: String, params: String?, `package`: String?, openFrom: String?, fm: FragmentManager, deeplink: String?) {
        val objContactsCache = ContactCache.getContacts()

        val item: JSONObject? = objContactsCache.get(eid)
        if (item != null) {
            // optBoolean yields false when "bf" is absent, so contacts without the key open
            // normally.
            val is_flagged = item.optBoolean("bf")
            if (is_flagged) {
                DialogHelper.showDialog(ActivityResolver.resolve(context), "", "This user is unavailable. Profile cannot be viewed.", resourceProvider.getString(com.dorririx.common.R.string.ok), "", false, null)
                return
            }
        }

        // getCurrentFragment is called up to three times here, and each call is assumed to return
        // the same fragment.
        if (DeeplinkUtils.getCurrentFragment(context) != null && DeeplinkUtils.getCurrentFragment(context) is ProfileFragmentV2) {
            val currentFragment = DeeplinkUtils.getCurrentFragment(context) as ProfileFragmentV2
            if (currentFragment.getEid() != null && currentFragment.getEid() == eid) {
                return
            }
        }

        val bundle = Bundle()
        bundle.putSerializable("eid", eid)
        bundle.putString("open_from", openFrom)
        // Empty or null params both leave the "params" key out of the bundle.
        if (!TextUtils.isEmpty(params)) {
            bundle.putSerializable("params", params)
        }
        // Every profile opened here is marked tabMode true.
        bundle.putBoolean("tabMode", true)
        bundle.putString("deeplink", deeplink)

        val f = ProfileFragmentV2()
        f.arguments = bundle
        val fragmentTransaction = fm.beginTransaction()
        // The profile replaces the container's content and is not added to the back stack, so Back
        // does not return to the previous fragment.
        fragmentTransaction.replace(R.id.content, f, "fragment-tag-" + DeeplinkUtils.tagSuffix)
        FragmentTransactions.commitSafely(fragmentTransaction)

    }

    /**
     * Does nothing for a null fragment, or when the activity is not a BaseActivity. The tag falls
     * back to the fragment's canonical class name, and the same tag names the back stack entry
     * when addToBackStack is true.
     */
    fun showFragment(context:FragmentActivity, f: androidx.fragment.app.Fragment?, addToBackStack: Boolean, transition: Int, TAG: String?, fm: FragmentManager) {
        if (f == null) return
        if (context is BaseActivity) {
            val fragmentTransaction = fm.beginTransaction()
            val tag = TAG ?: f.javaClass.getCanonicalName()
            // The same fade pair is used for enter, exit, pop-enter and pop-exit.
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment,
                    R.anim.fade_out_fragment,
                    R.anim.fade_in_fragment,
                    R.anim.fade_out_fragment
            )
            // Every caller in this object passes -1 as the transition.
            AppContextHolder.applyTransition(fragmentTransaction, transition)
            fragmentTransaction.replace(R.id.content, f, tag)
            if (addToBackStack) fragmentTransaction.addToBackStack(tag)
            FragmentTransactions.commitSafely(fragmentTransaction)

        }
    }


}
