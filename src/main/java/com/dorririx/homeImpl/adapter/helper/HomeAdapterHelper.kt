/*
 * Builds and commits the fragment transactions that fill the home screen's R.id.content container.
 * getUseCaseBlockFor looks up a tab name in HomeTabs.tabNames and returns a deferred action. When
 * that action runs with a FragmentManager, it reads the tab's pending deep link and routes through
 * showFragment, openUrl or openProfile. Each path ends in FragmentCommitUtils.safeCommit. The
 * resource provider and the feature config are fetched from their component holders on first use.
 */
package com.dorririx.homeImpl.adapter.helper

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import callbacks.EventCallbacks
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.buzz_ui_impl.args.BuzzFragmentArgs
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.models.ShopNativeFragmentArgument
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.FragmentCommitUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.homeImpl.handler.FeedTabDeepLinkHandler
import com.dorririx.homeImpl.handler.ProfileTabDeepLinkHandler
import com.dorririx.homeImpl.handler.ShopTabDeepLinkHandler
import com.dorririx.homeImpl.shop.CommerceWebFragment
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.BuzzDeeplinkHandler
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libWebApi.fragment.LiveWebArgs
import com.dorririx.libWebApi.fragment.LiveWebFragment
import com.dorririx.libcoponaapi.ui.fragment.ShopNativeFragment
import com.dorririx.profileApi.fragment.BaseProfileFragment
import activity.ActivityResolver
import eventlog.EventCache
import fullscreen.FullScreenRedirectFragment
import app.gating.WebPageFeatureConfig
import resource.ResourceProvider
import app.story2.UserSession

object HomeAdapterHelper {

    /**
     * Resolved on first access, which happens only when the unavailable-user alert is built.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * Read only by resolveRegistryKey, on the feed path when the Buzz tab is off.
     */
    private val webPageFeatRegistry: WebPageFeatureConfig by lazy {
        FeatureRegistriesComponentHolder.getComponent().webPageFeatureConfig
    }

    /**
     * Returns the action that loads the fragment of the tab at [position] into a fragment manager.
     */
    fun getUseCaseBlockFor(
        context: Context,
        position: Int
    ): (FragmentManager) -> Unit = { fragmentManager: FragmentManager ->
        when (HomeTabs.tabNames.safeGet(position)) {
            "shopTab" -> {
                // A tab name matching none of the three branches leaves the fragment manager
                // untouched. With the shop page disabled, the shop home URL is opened as a
                // full-screen redirect that replaces the content and does not close the app on
                // exit.
                if (HomeTabs.isShopPageEnabled) {
                    // The pending shop link goes to buildDeeplinkFragment, which chooses between
                    // the native and the web shop fragment.
                    val pendingUrl = ShopTabDeepLinkHandler.getPendingUrl()
                    if (HomeTabs.isShopFeatureEnabledNative) {
                        showFragment(
                            ActivityResolver.findActivity(context) as FragmentActivity,
                            buildDeeplinkFragment(pendingUrl),
                            false,
                            -1,
                            "ShopFragment",
                            fragmentManager
                        )
                    } else {
                        showFragment(
                            ActivityResolver.findActivity(context) as FragmentActivity,
                            buildDeeplinkFragment(pendingUrl),
                            false,
                            -1,
                            "ShopFragment",
                            fragmentManager
                        )
                    }
                } else {
                    openUrl(
                        context,
                        ShopTabDeepLinkHandler.getHomeTabUrl(),
                        null,
                        true,
                        false,
                        fragmentManager
                    )
                }
            }

            "feed" -> {
                // An empty pending feed link is treated like none, so neither feed fragment
                // receives a blank deep link.
                val pendingUrl = FeedTabDeepLinkHandler.getPendingUrl()?.takeIf(String::isNotEmpty)
                val activity = ActivityResolver.findActivity(context) as FragmentActivity
                // The Buzz feed gets the raw link and its parsed parameters and starts at page 0.
                // Otherwise the feed URL is derived from the link and the web-page feature value.
                val fragment = if (BuzzPlatformFactory.createPlatform().isBuzzTabEnabled()) {
                    BuzzFragment.newInstance(
                        BuzzFragmentArgs(
                            null,
                            deeplinkUrl = pendingUrl,
                            deeplinkParams = BuzzDeeplinkHandler.parseDeeplink(pendingUrl),
                            pageIndex = 0
                        ),
                        true
                    )
                } else {
                    val registryKey = resolveRegistryKey()
                    LiveWebFragment.newInstance(
                        LiveWebArgs(
                            FeedTabDeepLinkHandler.resolveFeedUrl(pendingUrl, registryKey)
                        )
                    )
                }
                // Tagged LiveWebFragment whichever fragment was built, and not added to the back
                // stack.
                showFragment(
                    activity,
                    fragment,
                    false,
                    -1,
                    "LiveWebFragment",
                    fragmentManager
                )
            }

            "profileTab" -> {
                // The link is consumed before the guest check, so whichever branch runs receives
                // this same value.
                val pendingUrl = ProfileTabDeepLinkHandler.consumePendingUrl()
                // Guests get the fragment the deep-link parser builds from the pending link.
                // componentFactory must already be set, because the !! throws otherwise.
                if (UserManager.getInstance().isGuest) {
                    showFragment(
                        ActivityResolver.findActivity(context) as FragmentActivity,
                        HomeComponentHolder.componentFactory!!.invoke()
                            .deepLinkParser.parseDeepLinkAction(pendingUrl),
                        false,
                        -1,
                        "GuestProfileFragment",
                        fragmentManager

                    )
                } else {
                    // Signed-in users open their own profile by current user id, with no external
                    // params, tab or source, and with the consumed link passed as the deeplink.
                    val currentUserId = UserSession.getInstance().getCurrentUserId()
                    HomeAdapterHelper.openProfile(
                        context,
                        currentUserId,
                        null,
                        null,
                        null,
                        fragmentManager,
                        pendingUrl
                    )
                }
            }
        }
    }

    /**
     * Both shop fragments receive the same argument shape: the URL resolved from the link, the raw
     * link, tab mode on and the shop_tab session event name.
     */
    private fun buildDeeplinkFragment(deeplink: String?): Fragment {
        return if (HomeTabs.isShopFeatureEnabledNative) {
            ShopNativeFragment.newInstance(
                ShopNativeFragmentArgument(
                    url = ShopTabDeepLinkHandler.resolveShopUrl(deeplink),
                    deeplink = deeplink,
                    isTabMode = true,
                    sessionEventName = "shop_tab"
                )
            )
        } else {
            CommerceWebFragment.newInstance(
                CommerceWebFragmentArgument(
                    url = ShopTabDeepLinkHandler.resolveShopUrl(deeplink),
                    deeplink = deeplink,
                    isTabMode = true,
                    sessionEventName = "shop_tab"
                )
            )
        }
    }

    /**
     * The feature resolves to its default value when no remote value is set.
     */
    private fun resolveRegistryKey(): String =
        webPageFeatRegistry.webUrl.value.toString()


    /**
     * Does nothing when url is null or when NavigationHelper says it should open in an activity. A
     * URL whose path is exactly /chrome-notif is dropped too, whatever its host or query.
     * Otherwise a full-screen redirect fragment is put into R.id.content.
     */
    fun openUrl(
        context: Context,
        url: String?,
        onFinished: EventCallbacks?,
        replaceFragment: Boolean,
        closeAppOnExit: Boolean,
        fragmentManager: FragmentManager
    ) {
        if (url != null && !NavigationHelper.shouldOpenInActivity(context, url)) {
            if ("/chrome-notif" == Uri.parse(url).path) {
                return
            }
            var fragment =
                FullScreenRedirectFragment.newInstanceFull(
                    url,
                    onFinished,
                    closeAppOnExit,
                    true
                )
            val transaction = fragmentManager.beginTransaction()
            // replaceFragment decides between replacing the current content and stacking the
            // redirect on top of it. Neither choice adds a back-stack entry.
            if (replaceFragment) {
                // The tag uses the current value of NavigationHelper.fragmentTagCounter.
                transaction.replace(
                    R.id.content,
                    fragment,
                    "fragment-tag-" + NavigationHelper.fragmentTagCounter
                )
            } else {
                transaction.add(
                    R.id.content,
                    fragment,
                    "fragment-tag-" + NavigationHelper.fragmentTagCounter
                )
            }
            FragmentCommitUtils.safeCommit(transaction)
        }
    }

    /**
     * Opens the profile for eid in tab mode. It stops early in two cases: EventCache flags the
     * user with bf, which shows an alert instead, or the profile for the same eid is already the
     * current fragment.
     */
    fun openProfile(
        context: Context,
        eid: String, externalParams: String?, onTab: String?,
        from: String?,
        fm: FragmentManager,
        deeplinkUrl: String?
    ) {
        // With no cache entry the safe call yields null, the comparison with true fails, and the
        // profile still opens.
        val json = EventCache.getInstance().getJson(eid)
        if (json?.optBoolean("bf") == true) {
            createDialogToShowBadUserPage(context)
            return
        }
        // A profile for a different eid on screen is replaced as usual. Only a matching eid
        // returns.
        if (NavigationHelper.getCurrentFragment(context) != null &&
            NavigationHelper.getCurrentFragment(context) is BaseProfileFragment
        ) {
            val profileFragment = NavigationHelper.getCurrentFragment(context) as BaseProfileFragment
            if (profileFragment.eid == eid) {
                return
            }
        }
        // The loaded fragment reads these arguments under the keys eid, open_from, params, tabMode
        // and deeplink. params is put only when externalParams is neither null nor empty.
        val bundle = Bundle()
        bundle.putSerializable("eid", eid)
        bundle.putString("open_from", from)
        if (!TextUtils.isEmpty(externalParams)) {
            bundle.putSerializable("params", externalParams)
        }
        bundle.putBoolean("tabMode", true)
        bundle.putString("deeplink",deeplinkUrl)

        // The fragment comes from the deep-link parser's getAppState and gets the bundle before
        // the transaction. It replaces the content with no back-stack entry. componentFactory must
        // be set here as well.
        val fragmentToLoad =
            HomeComponentHolder.componentFactory!!.invoke().deepLinkParser.getAppState()
        fragmentToLoad.arguments = bundle
        val transaction = fm.beginTransaction()
        transaction.replace(
            R.id.content, fragmentToLoad,
            "fragment-tag-" + NavigationHelper.fragmentTagCounter
        )

        FragmentCommitUtils.safeCommit(transaction)
    }

    private fun createDialogToShowBadUserPage(context: Context) {
        // Shows a fixed unavailable-user message, with the OK label taken from the lazily resolved
        // resource provider.
        DorririxDialog.showAlert(
            ActivityResolver.findActivity(context),
            "",
            "This user is unavailable. Profile cannot be viewed.",
            resourceProvider.getString(com.dorririx.common.R.string.ok),
            "",
            false,
            null
        )
    }

    /**
     * Null fragments are ignored silently, and so are activities that are not a BaseActivity. The
     * tag also serves as the back-stack name and falls back to the fragment's canonical class name
     * when null. Fade animations are set first, and applyTransitionAnimation then runs with
     * animationGroup. Every caller in this file passes -1 and no back stack.
     */
    fun showFragment(
        context: FragmentActivity,
        fragment: Fragment?,
        addToBackStack: Boolean, animationGroup: Int,
        tag: String?,
        fm: FragmentManager
    ) {
        if (fragment != null) {
            val mContext: Context = context
            if (mContext is BaseActivity) {
                val transaction = fm.beginTransaction()
                val target = R.id.content
                val cacheName = tag ?: fragment.javaClass.canonicalName
                transaction.setCustomAnimations(
                    R.anim.fade_in_fragment,
                    R.anim.fade_out_fragment,
                    R.anim.fade_in_fragment,
                    R.anim.fade_out_fragment
                )
                FragmentUtils.applyTransitionAnimation(transaction, animationGroup)
                transaction.replace(target, fragment, cacheName)
                if (addToBackStack) {
                    transaction.addToBackStack(cacheName)
                }
                FragmentCommitUtils.safeCommit(transaction)
            }
        }
    }
}
