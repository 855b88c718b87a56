/*
 * Routes a deeplink, given as an action name plus URL parts, to a screen-opening call and reports
 * whether it was consumed. handleUrl first requires the context to resolve to a FragmentActivity
 * and passes the URL's app-source name, when present, to the event DAO's removeByName. Links
 * marked open_ext=true go to an external browser. The link then goes through DeepLinkRouter, a few
 * discover and shop fallbacks, and a long chain keyed on the action that delegates to
 * NavigationHelper, DeeplinkNavigator, ShareHelper2 and others. One handled flag gathers the
 * outcome of all stages, so an early stage can make the result true even when the action chain
 * matches nothing.
 */
package com.dorririx.homeImpl.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.common.collect.Lists;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.GenericLoginRequireAction;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.LiveDeeplinkUtil;
import com.dorririx.platform.live.page.presentation.fragment.LiveFragmentLauncher;
import com.dorririx.core.util.DebugLogger;
import com.dorririx.core.util.DeeplinkRouter;
import com.dorririx.core.util.ShareHelper2;
import com.dorririx.homeImpl.fragment.CustomRecycleViewFragment;
import com.dorririx.homeImpl.handler.DeepLinkRouter;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import analytics.core.EventDao;
import app.story2.UserSession;
import app.url.UrlUtilsKt;
import activity.ActivityResolver;
import resource.ResourceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * This class handles all the deeplinks. It accepts a url and extracts the action out of it.
 * Depending on the action, it  calls a specific navigation method in {@link NavigationHelper}
 */
public class DeeplinkHandler implements DeeplinkRouter.UrlOpenListener {

    /**
     * Values of the hp argument that make handleUrl return true whatever the action, compared with
     * equals so matching is exact.
     */
    public static String PRODUCT_ON_DISCOUNT_TAG = "PRODUCT_ON_DISCOUNT";
    public static String LIKED_PRODUCT_ON_DISCOUNT_TAG = "LIKED_PRODUCT_ON_DISCOUNT";
    private ResourceProvider resourceProvider =
            ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    /**
     * Actions opened as native shop fragments when DeepLinkRouter does not route them;
     * List.contains makes the match exact and case-sensitive.
     */
    public static List<String> shopPaths = Lists.newArrayList("pop-store", "shop-profile", "shop");

    /**
     * Event DAO taken from the home component when the handler is built; handleUrl hands it the
     * app-source name of each link.
     */
    public EventDao analyticsManager =
            HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getEventDao();

    public static void openDiscount(Context context, String url, String fa) {
    }

    /**
     * Opens the profile whose id is url, with fa as the origin and an empty open-from value.
     */
    public static void openFollow(Context context, String url, String fa) {
        NavigationHelper.openProfile(context, url, fa, "");
    }

    /**
     * Completion callback handed to requireLogin for the login nudge; it returns null as its Unit
     * result and runs nothing after the login flow.
     */
    private static Unit onNudgeDone() {
        return null;
    }

    /**
     * Opens url in the browser package set on the intent, as a new task. If that package has no
     * matching activity, it retries with the package cleared so the system picks a handler. A null
     * activity or empty url returns silently; an ActivityNotFoundException from the retry reaches
     * the caller.
     */
    public static void openInChrome(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        // The normalized form is the one that is parsed and launched below.
        url = app.urlutil.UrlHelperKt.normalizeUrl(url);
        android.content.Intent customIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // NEW_TASK lets the view intent start in its own task, outside the caller's back stack.
        customIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        customIntent.setPackage("com.android.chrome");
        try {
            activity.startActivity(customIntent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            customIntent.setPackage(null);
            activity.startActivity(customIntent);
        }
    }

    /**
     * Arguments are shifted on the way down: from handleUrl, openListProducts(url1, fallback,
     * url2) ends in openNativeFragment(url2, url1), so url2 is the URL opened and url1 becomes the
     * fragment title.
     */
    public static void openListProducts(Context context, String url, String title, String hp) {
        NavigationHelper.openUrlWithTitle(context, url, title, hp);
    }

    /**
     * Opens url in a full-screen redirect fragment, added with a back-stack entry and animation.
     */
    private static void openCustom(Context context, String url) {
        NavigationHelper.openNotification(context, url);
    }

    /**
     * Goes through openDeeplinkUrl, which sends open-ext-full=true links to the external web
     * fragment and all others to the feed fragment.
     */
    private static void openUrl(Context context, String url) {
        NavigationHelper.openDeeplinkUrl(context, url);
    }

    private void openWishlist(Context context) {
        NavigationHelper.openWishlist(context);
    }

    /**
     * url1 is the product id that builds the native products URL; url2 goes in as the fallback,
     * and no item id list is sent.
     */
    public static void openProduct(Context context, String url1, String url2) {
        NavigationHelper.openNativeProducts(context, url1, null, url2);
    }

    /**
     * Returns true when any stage consumed the link. The stages run in this order on one shared
     * flag: the open_ext launch, the router or its discover/shop/full-web fallbacks, the
     * discount-tag check, then the action chain.
     */
    @Override
    public boolean handleUrl(Context context, String action, String url1, String hp, String url2,
                             String fallback,
                             boolean forceActivity) {
        boolean handled = false;

        // Most branches need a FragmentActivity to host fragments, so any other context rejects
        // the link before analytics or navigation run.
        if (!(ActivityResolver.findActivity(context) instanceof FragmentActivity)) {
            return false;
        }

        String eventName = UrlUtilsKt.getAppSource(url2);
        if (eventName != null) {
            analyticsManager.removeByName(eventName);
        }
        // Links with open_ext=true open externally, yet processing continues, so the router and
        // the action chain still see the same URL. url2 must be non-null here, since contains is
        // called without a check.
        if (url2.contains("open_ext=true")) {
            UserProfile user = UserSession.getInstance().getCurrentUser();
            // The user's id goes only to the app's own host.
            if (user != null && !TextUtils.isEmpty(user.getLabel())
                    && Uri.parse(UrlConfig.baseUrl).getHost().equals(Uri.parse(url2).getHost())) {
                // Example: for a signed-in user labelled u1 and a link on the base host, the query
                // gains ext_usr_id=u1 before the browser opens it.
                url2 = FileUtils3.appendQueryParameter(url2, "ext_usr_id=" + user.getLabel());
            }
            openInChrome(ActivityResolver.findActivity(context), url2);
            handled = true;
        }

        // A true result from route means the router consumed the link; otherwise the discover and
        // shop fallbacks below are tried.
        if (!DeepLinkRouter.INSTANCE.route(context, url2, action)) {
            // Discover links whose url1 is trends go to the buzz handler, and its return value
            // becomes handled.
            if ("discover".equals(action) && "trends".equals(url1)) {
                handled = BuzzDeeplinkHandler.INSTANCE.openDeeplink(context, url2, null, null);
            } else if ("discover".equals(action) && !"trends".equals(url1)) {
                NavigationHelper.openNativeFragment(context, url2, url2);
                handled = true;
            } else if (shopPaths.contains(action)) {
                NavigationHelper.openNativeFragment(context, url2, url2);
                handled = true;
            } else if (url2.contains("open-ext-full=true")) {
                NavigationHelper.openWebFragment(context, url2, null,false,false,forceActivity,true);
                handled = true;
            }
        } else {
            handled = true;
        }

        // Either discount tag in hp makes the result true even if nothing below matches.
        if (PRODUCT_ON_DISCOUNT_TAG.equals(hp) || LIKED_PRODUCT_ON_DISCOUNT_TAG.equals(hp)) {
            handled = true;
        }


        // Parsed once for the branches that read query parameters.
        Uri deeplinkUri = Uri.parse(url2);

        // The action chain runs whether or not earlier stages handled the link. Only the custom
        // and discover branches test handled.
        if ("listproducts".equals(action)) {
            openListProducts(context, url1, fallback, url2);
            handled = true;
        } else if ("product".equals(action)) {
            openProduct(context, url1, fallback);
            handled = true;
        } else if ("profile".equals(action)) {
            DeeplinkNavigator.INSTANCE.openDeeplink(context,url2,5);
            handled = true;
        } else if ("editprofile".equals(action)) {
            DeeplinkNavigator.INSTANCE.openHome(context,0);
            handled = true;
        } else if ("shareprofile".equals(action)) {
            DeeplinkNavigator.INSTANCE.openUserProfile(context,fallback,1);
            handled = true;
        } else if ("wishlist".equals(action)) {
            openWishlist(context);
            handled = true;
        } else if ("discount".equals(action)) {
            openDiscount(context, url1, fallback);
            handled = true;
        } else if ("follow".equals(action)) {
            openFollow(context, url1, fallback);
            handled = true;
        } else if ("custom".equals(action) && !handled) {
            openCustom(context, url2);
            handled = true;
        } else if ("hashtag".equals(action)) {
            // Hashtag links are opened but reported as not handled
            openCustom(context, url2);
            return false;
        } else if ("customtabs".equals(action)) {
            NavigationHelper.openCustomTabs(context, url2);
            handled = true;
        } else if ("referral-invite".equals(action)
                || "share-livestream".equals(action) || "share-recordedStream".equals(action)) {
            NavigationHelper.openShareLink(context, url2);
            handled = true;
        } else
            if ("discover".equals(action) && !handled) {
            // Discover links not routed above are treated as handled
            handled = true;
        } else if ("search".equals(action)) {
            // Encodes # as %23 so the query survives parsing: q=#sale becomes q=%23sale, and
            // getQueryParameter decodes it back to #sale instead of cutting at a fragment.
            String url = url2.replaceAll("#", "%23");
            String txt = Uri.parse(url).getQueryParameter("q");
            // Only URLs containing grid open the grid, but every search link is reported handled.
            if (url.contains("grid")) {
                NavigationHelper.openSearchGrid(context, url, txt);
            }
            handled = true;
        } else if ("similarproducts".equals(action)) {
            openCustom(context, url2);
            handled = true;
        } else if ("feed".equals(action)) {
            handled = true;
        } else if ("invitationinapp".equalsIgnoreCase(action)) {
            // The invitation screen receives a bundle with card set to deeplink and an empty
            // source.
            Bundle args = new Bundle();
            args.putString("card", "deeplink");
            args.putString("source", "");
            NavigationHelper.openInvitationInApp(context, args);
            handled = true;
        } else if ("mobile".equalsIgnoreCase(action)) {
            // The profile opens only when user_id is present, but the link counts as handled
            // either way.
            String eid = deeplinkUri.getQueryParameter("user_id");
            if(!TextUtils.isEmpty(eid))
                NavigationHelper.openProfile(context, eid, fallback, "");
            handled = true;
        }
        else if ("channels".equals(action) || "mychannels".equals(action)) {
            handled = true;
        } else if ("audiofolder".equals(action)) {
            final String title = deeplinkUri.getQueryParameter("id");
            final String text = deeplinkUri.getQueryParameter("text");
            // The id parameter builds the collection path: id=42 gives /v1/melody/collection/42.
            // openidle defaults to false when the parameter is absent.
            final String id = "/v1/melody/collection/" + title;
            final boolean openidle = deeplinkUri.getBooleanQueryParameter("openidle", false);

            // Both id and text are required; if either is missing the folder does not open, yet
            // the link is still handled.
            if (title != null && text != null) {
                NavigationHelper.openAudioFolder(context, title, id, text,openidle);
            }
            handled = true;
        } else if ("loginnudge".equals(action)) {
            // Asks the login interceptor to require login under the nudge_deeplink action, with
            // onNudgeDone as the completion callback.
            new LoginInterceptorOwner(ActivityResolver.findActivity(context)).requireLogin(
                    new GenericLoginRequireAction("nudge_deeplink"),
            DeeplinkHandler::onNudgeDone
            );
            handled = true;
        } else if ("updateapp".equals(action)) {
            // Opens the store listing through the resolved activity. If no app handles the store
            // URI, the exception is swallowed and the link still counts as handled.
            try {
                ActivityResolver.findActivity(context).startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.app")));
            } catch (ActivityNotFoundException ignored) {
                // No store app available to open the listing
            }
            handled = true;
        } else if ("newinterest".equals(action)) {
            NavigationHelper.openNewInterest(context, false, false);
            handled = true;
        } else if ("postrequesters".equals(action)) {
            new Bundle().putString("url", url2);
            handled = true;
        } else if ("contentShare".equals(action)) {
            String type = deeplinkUri.getQueryParameter("text");
            type = deeplinkUri.getQueryParameter("ty");
            // An empty url1 is reported as a debug event that carries the id and the URL. The "" +
            // concatenation turns a null into the text null, so a null url1 is logged as eid=null.
            if (TextUtils.isEmpty(url1)) {

                Map<String, String> attrs = new HashMap<>();
                attrs.put("eid", String.valueOf("" + url1));
                attrs.put("url", "" + url2);
                DebugLogger.sendDebugEvent("StoryEidNull", "Notification", "AppNotificationOpenProvider", attrs, 2);
            } else {
                if ("prod".equals(type)){}
            }
            handled = true;

        } else if ("premium-chat-to-buy".equals(action)) {
            // Only this exact URL, compared case-insensitively, opens in-app; any other
            // premium-chat link goes to the external browser.
            if (url2.equalsIgnoreCase("https://www.app.example/premium-chat-to-buy/update")) {
                openUrl(context, url2);
            } else {
                if (ActivityResolver.findActivity(context) instanceof android.app.Activity) {
                    openInChrome(ActivityResolver.findActivity(context), url2);
                }
            }
            handled = true;
        } else if ("inviteBuyers".equals(action)) {
            NavigationHelper.openInviteBuyers(context);
            handled = true;
        } else if ("sharecard".equals(action)) {
            handled = true;
        } else if ("searchcat".equals(action)) {
            Bundle bundle = new Bundle();
            bundle.putString("txt", deeplinkUri.getQueryParameter("stext"));
            handled = true;
        } else if ("section".equals(action)) {
            Bundle args = new Bundle();
            args.putString("url", url2);
            // Replaces the root content with a section list fragment whose arguments carry url2.
            FragmentUtils.replaceFragmentWithTransition(ActivityResolver.findActivity(context), android.R.id.content,
                    CustomRecycleViewFragment.newInstance(args), true, 0, null, forceActivity);
            handled = true;
        } else if ("shareweb".equals(action)) {
            ShareHelper2.handleDeepLink(context, url2);
            handled = true;
        } else if ("share_apk".equals(action)) {
            ShareHelper2.shareToWhatsApp(context, null, "notif", null);
            handled = true;
        } else if ("contentLang".equals(action)) {
            NavigationHelper.openContentLanguage(context, false, false, true, true, true);
            handled = true;
        } else if ("storyPosting".equals(action)) {
            NavigationHelper.openStoryPosting(context);
            handled = true;
        } else if ("storyPosted".equals(action)) {
            handled = true;
        } else if (url2.contains("cPerm") || "savecontact".equals(action)){
            // Contact permission and save-contact links leave the handled state unchanged
        } else if ("trending-tags".equals(action)) {
            handled = true;
        } else if ("daily_att_popup".equals(action)) {
            // Only the resume_notification source opens the attendance screen; any other source
            // leaves handled as it was.
            String source = Uri.parse(url2).getQueryParameter("source");
            if (source != null && source.equals("resume_notification")) {
                NavigationHelper.openDailyAttendance(context, null);
                handled = true;
            }
        }else if (LiveDeeplinkUtil.INSTANCE.isLiveDeeplink(url2)){
            LiveFragmentLauncher.INSTANCE.launch(url2, null, ActivityResolver.findActivity(context));
            handled = true;
        }
        if (handled) return true;
        return false;
    }

}
