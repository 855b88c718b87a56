/*
 * Static helpers that turn navigation requests into fragment transactions, intents and dialogs on
 * the activity resolved from a Context. Several fragment paths share one shape: check the URL and
 * the network, choose a FragmentManager through resolveFragmentManager, choose a container with
 * getContainerId, then add a fragment under a tag and back-stack name built from the shared
 * fragmentTagCounter and commit through FragmentCommitUtils. Web and feed URLs are skipped when
 * shouldOpenInActivity returns true for them. Profile requests funnel into showProfile, which
 * checks a cached blocked flag and does not reopen the profile already on top. Other helpers start
 * share, custom-tab, onboarding and crop flows.
 */
package com.dorririx.homeImpl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.buzz_ui_impl.fragment.WishlistFragment;
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder;
import com.dorririx.common.models.ShopNativeFragmentArgument;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FilePathValidator;
import com.dorririx.common.utils.FragmentCommitUtils;
import com.dorririx.common.utils.FragmentManagerResolver;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.util.AppLogger;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.fragment.FollowCreatorsListFragment;
import com.dorririx.homeImpl.fragment.MultiImageFragment;
import com.dorririx.homeImpl.fragment.SeePostFragment;
import com.dorririx.homeImpl.shop.CommerceWebFragment;
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument;
import com.dorririx.libcoponaapi.ui.fragment.ShopNativeFragment;
import com.yalantis.ucrop.UCrop;

import analytics.Logger;
import callbacks.EventCallbacks;
import activity.ActivityResolver;
import eventlog.EventCache;
import fullscreen.FullScreenRedirectFragment;
import com.dorririx.profileApi.fragment.BaseProfileFragment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationHelper {
    private static final String TAG = AppLogger.tagFor(NavigationHelper.class);
    private static Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();
    /**
     * Shared counter for tags and back-stack names. The post-increment in addToBackStack gives the
     * tag and the back-stack name the same value and advances it once per transaction: at 3, both
     * are fragment-tag-3 and the counter becomes 4.
     */
    public static int fragmentTagCounter = 0;

    /**
     * Private constructor; the class is used only through its static members.
     */
    private NavigationHelper() {
    }

    /**
     * Empty URLs are ignored; otherwise the URL opens in a default-configured custom tab launched
     * from the resolved activity.
     */
    public static void openCustomTabs(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new CustomTabsIntent.Builder().build().launchUrl(ActivityResolver.findActivity(context), Uri.parse(url));
    }

    public static void openFollowCreators(Context context, String url) {
        // Adds the list only when it is not already the top fragment and the URL is non-null, so
        // repeated links do not stack copies.
        if (!(app.fragment.FragmentUtils.getTopFragmentFromContext(context) instanceof FollowCreatorsListFragment) && url != null) {
            FollowCreatorsListFragment fragment = FollowCreatorsListFragment.Companion.newInstance(url);
            FragmentUtils.addFragmentToContent(ActivityResolver.findActivity(context), fragment, true, 0);
        }
    }

    /**
     * Shares the URL as plain text through the system chooser, with no chooser title; empty URLs
     * are ignored.
     */
    public static void openShareLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        ActivityResolver.findActivity(context).startActivity(Intent.createChooser(share, null));
    }

    public static void openSearchGrid(Context context, String url, String query) {
    }

    /**
     * Returns true once the crop screen starts. Returns false for a null activity, for a path the
     * validator rejects (any non-zero result), and for an output directory that is missing or
     * cannot be created. A non-null callback is registered on the activity under uCrop's request
     * code before the crop starts.
     */
    public static boolean cropAndSavePhoto(BaseActivity context, String srcPath, EventCallbacks callback) {
        if (context == null) return false;
        if(FilePathValidator.validateFilePath(srcPath) != 0) return false;
        if (callback != null) {
            context.registerActivityResultCallback(UCrop.REQUEST_CROP, callback);
        }
        File outDirFile = FileUtils3.getMediaDirectory(2);
        if (outDirFile == null){
            ToastUtils.showShortMessage("Could not save photo, please check app permissions");
            return false;
        }
        if (!outDirFile.exists()) {
            if (!outDirFile.mkdirs()) {
                ToastUtils.showShortMessage("Could not save photo, please check app permissions");
                return false;
            }
        }
        // The output file is named result_<millis>.jpg from the current time, so each crop
        // normally writes a new file in the media directory.
        UCrop object = UCrop.of(android.net.Uri.fromFile(new File(srcPath)), android.net.Uri.fromFile(new File(outDirFile.getAbsolutePath(), "/result_" + System.currentTimeMillis() + ".jpg")));
        UCrop.Options options = new UCrop.Options();
        // JPEG output, a circular dimmed overlay, visible bottom controls and a free-style crop
        // frame.
        options.setCompressionFormat(android.graphics.Bitmap.CompressFormat.JPEG);
        options.setCircleDimmedLayer(true);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        // setToolbarCancelDrawable of later uCrop versions: the key it writes (Maven Central has 2.2.0 only).
        options.getOptionBundle().putInt("com.yalantis.ucrop.UcropToolbarCancelDrawable", R.drawable.back);
        // The aspect ratio starts at 1:1 while free-style cropping stays on.
        object.withAspectRatio(1.0f, 1.0f).withOptions(options);
        object.start(context);
        return true;
    }

    public static void openInviteBuyers(Context context) {
    }

    public static void openInvitationInApp(Context context, Bundle bundleHandover) {
        if (bundleHandover == null) {
            bundleHandover = new Bundle();
        }
    }

    public static void openDailyAttendance(Context context, JSONObject jsonObject) {
    }

    public static void openStoryPosting(Context context) {
        // Returns quietly when no activity can be resolved from the context.
        FragmentActivity activity = ActivityResolver.findActivity(context);
        if (activity == null) {
            return;
        }
        // Creation is a dynamic feature module: the bridge opens it, or offers its download
        HomeComponentHolder.INSTANCE.getComponent().getUtil().openNotificationChannel(activity, null);
    }

    /**
     * Starts the onboarding intent. When shouldFinish is set, it then finishes the current
     * activity so that activity leaves the back stack.
     */
    public static void openNewInterest(Context context, boolean local, boolean shouldFinish) {
        FragmentActivity activity = ActivityResolver.findActivity(context);
        if (activity == null) {
            return;
        }
        activity.startActivity(LaunchIntentFactory.createOnboardingIntent(activity));
        if (shouldFinish) {
            activity.finish();
        }
    }

    /**
     * prodUrl is the URL opened and title becomes the shop fragment's title.
     */
    public static void openProductUrl(Context context, String title, String url, String prodUrl) {
        openNativeFragment(context, prodUrl, title);
    }


    /**
     * Returns the system content container when the manager is the activity's own. Any other
     * manager, such as one the resolver supplies, gets the core layout's content id.
     */
    public static int getContainerId(Context context, FragmentManager fragmentManager) {
        int containerId;
        if (fragmentManager == ActivityResolver.findActivity(context).getSupportFragmentManager()) {
            containerId = android.R.id.content;
        } else {
            containerId = com.dorririx.core.R.id.content;
        }
        return containerId;
    }

    /**
     * Never forces the activity's manager, so a manager from the resolver wins when one is
     * present.
     */
    public static FragmentManager getFragmentManager(Context context) {
        return resolveFragmentManager(ActivityResolver.findActivity(context), false);
    }

    /**
     * Falls back to the activity's support manager when the resolver returns null or forceActivity
     * is set.
     */
    public static FragmentManager resolveFragmentManager(Context context, boolean forceActivity) {
        FragmentManager fragmentManager = FragmentManagerResolver.INSTANCE.fragmentManagerFor(ActivityResolver.findActivity(context));
        if (fragmentManager == null || forceActivity) {
            return ActivityResolver.findActivity(context).getSupportFragmentManager();
        }
        return fragmentManager;
    }

    /**
     * Returns null when the context resolves to no activity; otherwise returns the top fragment of
     * that activity.
     */
    public static Fragment getCurrentFragment(Context context) {
        if (ActivityResolver.findActivity(context) instanceof android.app.Activity) {
            return app.fragment.FragmentUtils.getTopFragmentFromActivity(ActivityResolver.findActivity(context));
        }
        return null;
    }

    /**
     * The shop native tab feature flag decides between a native shop fragment and a commerce web
     * fragment, both built from the same URL and title.
     */
    private static Fragment createShopFragment(String url, String title) {
        if (FeatureRegistriesComponentHolder.INSTANCE.getComponent().getShopTabFeatures().getShopNativeTab().isEnabled()) {
            return ShopNativeFragment.newInstance(new ShopNativeFragmentArgument(url, title, Boolean.TRUE, null, null));
        } else {
            return CommerceWebFragment.newInstance(new CommerceWebFragmentArgument(url, title, Boolean.FALSE, null, null));
        }
    }

    /**
     * Adds a multi-image viewer for the JSON array on the activity's own manager and the system
     * container. jsonArray must be non-null, since toString is called on it.
     */
    public static void showImagesFragment(Context context, JSONArray jsonArray) {
        FragmentTransaction ft = ActivityResolver.findActivity(context).getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.clear();
        args.putString("images", jsonArray.toString());
        Fragment commerceWebFragment = new MultiImageFragment();
        commerceWebFragment.setArguments(args);
        ft.add(android.R.id.content, commerceWebFragment, "fragment-tag-" + fragmentTagCounter);
        ft.addToBackStack("fragment-tag-" + (fragmentTagCounter++));
        FragmentCommitUtils.safeCommit(ft);
    }

    /**
     * Opens a shop fragment for url, with fallbackUrl used as its title. A null url stops before
     * any transaction, and so does a missing network connection, which also shows a toast.
     */
    public static void openNativeFragment(Context context, String url, String fallbackUrl) {
        if (url == null) {
            return;
        }
        if (!HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getConnectionManager().isConnected()) {
            ToastUtils.showShortMessageRes(com.dorririx.common.R.string.no_internet_msg);
            return;
        }
        FragmentManager fragmentManager = getFragmentManager(context);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(com.dorririx.common.R.anim.enter_from_bottom, com.dorririx.common.R.anim.exit_from_top,
                com.dorririx.common.R.anim.enter_from_top, com.dorririx.common.R.anim.exit_from_bottom);
        ft.add(getContainerId(context, fragmentManager), createShopFragment(url, fallbackUrl), "fragment-tag-" + fragmentTagCounter);
        ft.addToBackStack("fragment-tag-" + (fragmentTagCounter++));
        FragmentCommitUtils.safeCommit(ft);
    }

    /**
     * Shorthand for an animated web fragment without close-on-back, using the resolved manager
     * rather than forcing the activity's own.
     */
    public static void openExternalUrl(Context context, String url, EventCallbacks callback, boolean withoutAnalytics) {
        openWebFragment(context, url, callback, withoutAnalytics, false, false, true);
    }

    /**
     * Adds or replaces a full-screen web fragment. It stops on a null URL, on no network (with a
     * toast), when shouldOpenInActivity is true, and on the /chrome-notif path.
     */
    public static void openWebFragment(Context context, String url, EventCallbacks callback,
                                       boolean withoutAnalytics, boolean closeOnBack, boolean forceActivity, boolean animation) {
        if (url == null) {
            return;
        }
        if (!HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getConnectionManager().isConnected()) {
            ToastUtils.showShortMessageRes(com.dorririx.common.R.string.no_internet_msg);
            return;
        }
        if (!shouldOpenInActivity(ActivityResolver.findActivity(context), url)) {
            // A URL whose path is exactly /chrome-notif opens nothing.
            if ("/chrome-notif".equals(Uri.parse(url).getPath())) {
                return;
            }
            FullScreenRedirectFragment commerceWebFragment = FullScreenRedirectFragment.
                    newInstanceWithCloseFlag(url, callback, closeOnBack);
            FragmentManager fragmentManager = resolveFragmentManager(context, forceActivity);
            int containerId = getContainerId(context, fragmentManager);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (animation)
                ft.setCustomAnimations(com.dorririx.common.R.anim.enter_from_bottom, com.dorririx.common.R.anim.exit_from_top,
                        com.dorririx.common.R.anim.enter_from_top, com.dorririx.common.R.anim.exit_from_bottom);
            // withoutAnalytics replaces whatever the container holds; otherwise the fragment is
            // added on top. Both cases push a back-stack entry.
            if (withoutAnalytics) {
                ft.replace(containerId, commerceWebFragment, "fragment-tag-" + fragmentTagCounter);
            } else {
                ft.add(containerId, commerceWebFragment, "fragment-tag-" + fragmentTagCounter);
            }
            ft.addToBackStack("fragment-tag-" + (fragmentTagCounter++));
            FragmentCommitUtils.safeCommit(ft);
        }
    }

    /**
     * Adds a full-screen redirect for the URL with a back-stack entry and animation, without the
     * network check that openWebFragment makes.
     */
    public static void openNotification(Context context, String url) {
        if (url == null) {
            return;
        }
        addFragment(context, FullScreenRedirectFragment.newInstance(url, null), true, true);
    }

    /**
     * prodUrl is the URL opened and title becomes the shop fragment's title.
     */
    public static void openUrlWithTitle(Context context, String title, String url, String prodUrl) {
        openNativeFragment(context, prodUrl, title);
    }

    /**
     * Builds the product URL from the cookie domain and the id: an eid of 123 gives the cookie
     * domain followed by native/products/123. This path always opens the native shop fragment,
     * whatever the feature flag says, with that URL as both its URL and its title.
     */
    public static void openNativeProducts(Context context, String eid, JSONArray itemIds, String fallbackUrl) {
        if (eid == null) {
            return;
        }
        if (!HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getConnectionManager().isConnected()) {
            ToastUtils.showShortMessageRes(com.dorririx.common.R.string.no_internet_msg);
            return;
        }

        FragmentManager fragmentManager = getFragmentManager(context);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(com.dorririx.common.R.anim.enter_from_bottom, com.dorririx.common.R.anim.exit_from_top,
                com.dorririx.common.R.anim.enter_from_top, com.dorririx.common.R.anim.exit_from_bottom);
        String url = UrlConfig.cookieDomain + "native/products/" + eid;
        ft.add(getContainerId(context, fragmentManager),
                ShopNativeFragment.newInstance(new ShopNativeFragmentArgument(url, url, Boolean.FALSE, null, null)),
                "fragment-tag-" + fragmentTagCounter);
        ft.addToBackStack("fragment-tag-" + (fragmentTagCounter++));
        FragmentCommitUtils.safeCommit(ft);
    }

    /**
     * Opens a profile with an empty origin and open_from set to open_from_switch_helper.
     */
    public static void openFromSwitchHelper(Context context, String userId) {
        openProfile(context, userId, "", "open_from_switch_helper");
    }

    public static void openProfile(Context context, String userId, String origin, String openFrom) {
        openProfileWithParams(context, userId, origin, null, openFrom, false);
    }

    /**
     * Uses no extra URL and replace mode; the back stack follows addBackStack.
     */
    public static void openProfileWithParams(Context context, String userId, String origin, String onTab, String openFrom, boolean addBackStack) {
        showProfileDefault(context, userId, origin, onTab, openFrom, addBackStack, null, true);
    }

    /**
     * A cached user with the blocked flag gets an alert instead of a profile. If the top fragment
     * already shows this id, nothing happens. Otherwise a bundle of eid, open_from and any
     * non-empty tab, params and url becomes the arguments of the fragment from getAppState. That
     * fragment replaces the root content when isDefault is set and is added directly otherwise.
     */
    public static void showProfile(Context context, String userId, String origin, String onTab, String openFrom, boolean addBackStack,
                                   String param, int animType, boolean isDefault) {
        // Profiles of users cached with the blocked flag ("bf") are not opened
        JSONObject jsonUser = EventCache.getInstance().getJson(userId);
        // optBoolean yields false when bf is absent, so users missing from the cache or without
        // the flag open normally.
        boolean blocked = jsonUser != null && jsonUser.optBoolean("bf");
        if (blocked) {
            DorririxDialog.showAlert(ActivityResolver.findActivity(context), "",
                    "This user is unavailable. Profile cannot be viewed.",
                    FragmentUtils.appContext.getString(com.dorririx.common.R.string.ok), "", false, null);
            return;
        }

        // Comparing ids keeps a second copy of the profile already shown off the stack.
        if (getCurrentFragment(context) instanceof BaseProfileFragment) {
            BaseProfileFragment currentFragment = (BaseProfileFragment) getCurrentFragment(context);
            String currentUserId = currentFragment.getEid();
            if (currentUserId != null && currentUserId.equals(userId)) {
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("eid", userId);
        bundle.putString("open_from", openFrom);
        if (!TextUtils.isEmpty(onTab)) {
            bundle.putString("onTab", onTab);
        }
        if (!TextUtils.isEmpty(origin)) {
            bundle.putSerializable("params", origin);
        }
        if (!TextUtils.isEmpty(param)) {
            bundle.putString("url", param);
        }
        Fragment fragment = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getDeepLinkParser().getAppState();
        fragment.setArguments(bundle);
        if (isDefault) {
            FragmentUtils.replaceFragmentWithTransition(ActivityResolver.findActivity(context), android.R.id.content, fragment, true, animType, null, addBackStack);
        } else {
            FragmentUtils.addFragmentToContentDirect(ActivityResolver.findActivity(context), fragment, true, animType, addBackStack);
        }
    }

    /**
     * showProfile always receives a null param, animation type 0 and replace mode, whatever param
     * and isDefault hold.
     */
    public static void showProfileDefault(Context context, String userId, String origin, String onTab, String openFrom,
                                          boolean addBackStack, String param, boolean isDefault) {
        showProfile(context, userId, origin, onTab, openFrom, addBackStack, null, 0, true);
    }

    /**
     * open-ext-full=true links go to the external web fragment. All others, null included, go to
     * openFeedFragment with null extras, and it returns at once on a null URL.
     */
    public static void openDeeplinkUrl(Context context, String url) {
        String bu = null;
        String hp = null;
        String br = null;
        String ps = null;
        String pe = null;
        String sn = null;
        if (url != null && url.contains("open-ext-full=true")) {
            NavigationHelper.openExternalUrl(context, url, null, false);
        } else
            NavigationHelper.openFeedFragment(context, url, bu, hp, br, ps, pe, sn);
    }

    /**
     * Applies the same null, network and shouldOpenInActivity checks as openWebFragment, but
     * always adds the fragment with side-slide animations on the manager that getFragmentManager
     * returns.
     */
    public static void openFeedFragment(Context context, String url, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {

        if (url == null) {
            return;
        }
        if (!HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getConnectionManager().isConnected()) {
            ToastUtils.showShortMessageRes(com.dorririx.common.R.string.no_internet_msg);
            return;
        }
        if (!shouldOpenInActivity(ActivityResolver.findActivity(context), url)) {
            FullScreenRedirectFragment commerceWebFragment = FullScreenRedirectFragment.newInstance(url, null);
            FragmentManager fragmentManager = getFragmentManager(context);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(com.dorririx.common.R.anim.enter_from_right, com.dorririx.common.R.anim.exit_to_left,
                    com.dorririx.common.R.anim.enter_from_left, com.dorririx.common.R.anim.exit_to_right);
            ft.add(getContainerId(context, getFragmentManager(context)), commerceWebFragment, "fragment-tag-" + fragmentTagCounter);
            ft.addToBackStack("fragment-tag-" + (fragmentTagCounter++));
            FragmentCommitUtils.safeCommit(ft);
        }
    }

    public static void openWishlist(Context context) {
        FragmentUtils.addFragmentToContentDirect(ActivityResolver.findActivity(context), WishlistFragment.Companion.newInstance(), true, 0, true);
    }

    /**
     * True only when the URL contains the base URL text and an activity is resolved. contains
     * matches anywhere in the string, so the base URL inside a query parameter also counts.
     */
    public static boolean shouldOpenInActivity(Context context, String url) {
        if (url != null && url.contains(UrlConfig.baseUrl)) {
            if (!(ActivityResolver.findActivity(context) instanceof Activity)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static void openWithBundle(Context context, Bundle params) {
    }

    /**
     * A null context returns early; otherwise the post for storyId is added with a back-stack
     * entry and no animation.
     */
    public static void openFragmentForId(Context context, String storyId) {
        if (context == null) {
            return;
        }
        Fragment f = SeePostFragment.newInstance(null, storyId, null);
        addFragment(context, f, true, false);
    }

    public static void openAudioFolder(Context context, String title, @NonNull String id, @NonNull String mid, boolean openIdle) {
    }

    /**
     * The animate flag maps to mode 1 when set and -1 otherwise. The fragment is added only when
     * the context resolves to a FragmentActivity.
     */
    public static void addFragment(Context context, Fragment fragment, boolean addToBackStack, boolean animate) {
        if (ActivityResolver.findActivity(context) instanceof FragmentActivity) {
            FragmentUtils.addFragmentToContent(ActivityResolver.findActivity(context), fragment, addToBackStack, animate ? 1 : -1);
        }
    }

    public static void openContentLanguage(Context context, boolean fromHome, boolean fromSettings, boolean checkLang, boolean trigger, boolean postAuthSuccess) {
    }
}
