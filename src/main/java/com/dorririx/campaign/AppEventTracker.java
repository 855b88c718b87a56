/*
 * Sends analytics events from app actions to two destinations: a Mixpanel instance obtained per
 * call and the app tracker that MyApplication hands out for TrackerType.APP_TRACKER. Most methods
 * follow the same path: fetch Mixpanel with the navigator's context, fill a JSONObject whose
 * "source" or "page" comes from getCurrentScreenName, send it, then build an event for the app
 * tracker. getCurrentScreenName turns the fragment currently held by FragmentNavigator into a
 * short label, so event sources depend on what is on screen at the moment of the call.
 * identifyUser, trackLogin and trackLogout share identity handling based on
 * DeviceRegistrationTask.getAppId and the Session2 user.
 */
package com.dorririx.campaign;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.dorririx.Services.DeviceRegistrationTask;
import com.dorririx.content.Brand;
import com.dorririx.content.Session2;
import com.dorririx.content.UserProfile;
import com.dorririx.content.Vendor;
import com.dorririx.screens.CommentFragment;
import com.dorririx.screens.FeedFragment;
import com.dorririx.screens.LikesFragment;
import com.dorririx.screens.ListPageFragment;
import com.dorririx.screens.ProductFragment;
import com.dorririx.screens.ProfileFragment;
import com.dorririx.screens.SearchFragment;
import com.dorririx.screens.SearchFragment2;
import com.dorririx.screens.StoryFragment;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.MyApplication;
import com.dorririx.utils.TrackerType;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventTracker {

    /**
     * Private, and used only by trackPushNotification as both the Mixpanel event name and an app
     * tracker event value.
     */
    private static String notificationScreen = "notification";

    /**
     * These public screen names are not final; createStoryScreen, redeemScreen and walletScreen
     * are also sent as event names or values further down, so reassigning one changes what those
     * methods report.
     */
    public static String settingsScreen = "settings";
    public static String rateUsScreen = "rateus";

    public static String userLikesScreen = "userlikesview";
    public static String photoScreen = "photoview";

    public static String forgotPasswordScreen = "forgotpassword";
    public static String editProfileScreen = "editprofile";

    public static String customPageScreen = "custompage";

    public static String createStoryScreen = "createstory";

    public static String inspireScreen = "inspire";
    public static String redeemScreen = "redeem";

    public static String createStorySelfieScreen = "create story selfie";
    public static String createStorySelectPhotosScreen = "create story select photos";

    public static String createStoryReviewFromInspireScreen = "create story review from inspire";
    public static String createStoryReviewFromProductScreen = "create story review from product";

    public static String walletScreen = "wallet";
    
    /**
     * The string from mixpanelAPI.b() is kept as distinctId, and the body runs only when it is
     * null, empty or different from the app id. Repeated calls with an unchanged app id therefore
     * do nothing; for example, distinctId "" with app id "X" runs the body once.
     */
    public static void identifyUser(Context context){

        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");

        String distinctId = mixpanelAPI.b();
        String eid = DeviceRegistrationTask.getAppId();
        if(distinctId == null || "".equals(distinctId) || !distinctId.equals(eid))
        {
            mixpanelAPI.a(eid); // identify this user.
            JSONObject props = new JSONObject();
            try
            {
                // A guest gets the device app id as eid and the name "guest"; a signed-in user
                // gets the profile's eid and name. The same pair is written both into props and
                // through mixpanelAPI.c().
                if(Session2.getUser() == null) {
                    props.put("eid", eid);
                    props.put("Name", "guest");
                    mixpanelAPI.c().a("eid", eid);
                    mixpanelAPI.c().a("Name", "guest");
                }
                else {
                    props.put("eid", Session2.getUser().getEid());
                    props.put("Name", Session2.getUser().getName());
                    mixpanelAPI.c().a("eid", Session2.getUser().getEid());
                    mixpanelAPI.c().a("Name", Session2.getUser().getName());
                }
            }
            catch (Exception e){}
            // The catch above swallows every exception, so props may be only partly filled when it
            // is sent here.
            mixpanelAPI.a(props);
        }
    }
    
    /**
     * A null category is turned into "" by trackPageViewWithCategory, so the event still carries a
     * category key.
     */
    public static void trackPageView(String screenName)
    {
        trackPageViewWithCategory(screenName, null);
    }
    
    public static void trackPageViewWithCategory(String screenName, String category){
        // A null or empty screen name returns before anything is sent to either destination.
        if(screenName == null || "".equals(screenName)) return;
        if(category == null) category = "";
        
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("page", screenName);
            props.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("page viewed", props);

        // Requires FragmentNavigator.getContext() to be an Activity whose application is a
        // MyApplication; any other context throws ClassCastException here, after the Mixpanel
        // event has already gone out.
        com.google.android.gms.analytics.Tracker mGaTracker = ((MyApplication) ((Activity) FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER);
        mGaTracker.a(screenName); // screen name for this hit
        mGaTracker.a(new com.google.android.gms.analytics.c().a()); // track hit
    }

    /**
     * Null text arguments become "", and a null vendor or brand gives an empty name. For example,
     * trackBuy(null, "shoes", null, null, 1500) sends button "", category "shoes", vendor "",
     * brand "", price 1500 and the current screen as source.
     */
    public static void trackBuy(String buyIntentFrom, String prodCategory, Vendor vendor, Brand brand, int priceInINR)
    {
        if(buyIntentFrom == null) buyIntentFrom = "";
        if(prodCategory == null) prodCategory = "";
        String vendorName = "";
        if(vendor != null) {
            vendorName = vendor.getName();
        }
        String brandName = "";
        if(brand != null) {
            brandName = brand.getName();
        }

        // The source is read when this method is called, so it must be called while the screen
        // where the buy happened is still the current fragment.
        String screenName = getCurrentScreenName();

        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("button", buyIntentFrom);
            props.put("source", screenName);
            props.put("category", prodCategory);
            props.put("vendor", vendorName);
            props.put("brand", brandName);
            props.put("price", priceInINR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After the Mixpanel event, the same screenName, vendorName and price are passed to an app
        // tracker event.
        mixpanelAPI.a("buy", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("buy").b(screenName).c(vendorName).a(priceInINR).a());
    }

    /**
     * mode is not checked for null; org.json's put with a null value removes the key, so a null
     * mode sends the event without "MODE".
     */
    public static void trackCreateStory(String mode){
        String screenName = getCurrentScreenName();

        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("source", screenName);
            props.put("MODE", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a(AppEventTracker.createStoryScreen, props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a(AppEventTracker.createStoryScreen).b(mode).a());
    }

    /**
     * The amount goes to Mixpanel under the key "count". The app tracker event carries
     * walletScreen, redeemScreen and the amount as a string, so 50 is sent as "50".
     */
    public static void trackRedeem(int priceInINR){

        String screenName = getCurrentScreenName();

        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("source", screenName);
            props.put("count", priceInINR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a(AppEventTracker.redeemScreen, props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a(AppEventTracker.walletScreen).b(AppEventTracker.redeemScreen).c(priceInINR+"").a());
    }

    public static void trackLike(String entity, String mode)
    {
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();

        String source = getCurrentScreenName();
        // Null or empty entity, source and mode are each replaced with "unknown" before sending,
        // and mode is sent under the key "gesture".
        if(entity == null || entity.equals("")) {
            entity = "unknown";
        }
        if(source == null || source.equals("")) {
            source = "unknown";
        }
        if(mode == null || mode.equals("")) {
            mode = "unknown";
        }

        try {
            props.put("entity", entity);
            props.put("source", source);
            props.put("gesture", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("like", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("socialactivity").b("like").a());
    }

    /**
     * The identity block runs only for a signed-in user with a non-empty eid. mixpanelAPI.a
     * receives the device app id, while the profile eid and name, or "unknown" when the name is
     * null, go to the property calls.
     */
    public static void trackLogin(String mode){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        UserProfile user = Session2.getUser();
        if(user != null && user.getEid() != null && !"".equals(user.getEid())) {
            mixpanelAPI.a(DeviceRegistrationTask.getAppId()); // identify
            mixpanelAPI.c().a("eid", user.getEid());
            if(user.getName() != null)
                mixpanelAPI.c().a("Name", user.getName());
            else
                mixpanelAPI.c().a("Name", "unknown");

            JSONObject props = new JSONObject();
            try {
                props.put("eid", user.getEid());
                if(user.getName() != null)
                    props.put("Name", user.getName());
                else
                    props.put("Name", "unknown");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.a(props);
        }

        // The login event itself is sent whether or not the identity block ran, with mode as its
        // "source".
        JSONObject props = new JSONObject();
        try {
            props.put("source", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("login", props);
        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("loginactivity").b("login").a());
    }

    /**
     * Goes to Mixpanel only, with no app tracker event. "page" is the current screen and "source"
     * is the prompt's name.
     */
    public static void trackLoginPrompt(String popUpName){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        JSONObject props = new JSONObject();
        String currentScreen = getCurrentScreenName();
        try {
            props.put("page", currentScreen);
            props.put("source", popUpName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("loginprompt", props);
    }

    public static void trackSignup(){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        JSONObject props = new JSONObject();
        String screenName = getCurrentScreenName();
        try {
            props.put("source", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("signup", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("loginactivity").b("signup").a());
    }

    /**
     * Same shape as trackSignup; only the event names differ, "createnewlist" for Mixpanel and
     * "createlist" for the app tracker.
     */
    public static void trackCreateList(){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        JSONObject props = new JSONObject();
        String screenName = getCurrentScreenName();
        try {
            props.put("source", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("createnewlist", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("socialactivity").b("createlist").a());
    }

    public static void trackAddToList(){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        JSONObject props = new JSONObject();
        String screenName = getCurrentScreenName();
        try {
            props.put("source", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("addtolist", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("socialactivity").b("addtolist").a());
    }

    /**
     * A null entity drops the "entity" key, because put with a null value removes it.
     */
    public static void trackComment(String entity){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        JSONObject props = new JSONObject();
        String screenName = getCurrentScreenName();
        try {
            props.put("entity", entity);
            props.put("source", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("comment", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("socialactivity").b("comment").a());
    }

    /**
     * Sends "unknown" as the channel when the caller has none.
     */
    public static void trackShare(String entity)
    {
        trackShareWithChannel(entity, "unknown");
    }

    public static void trackShareWithChannel(String entity, String channel){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        JSONObject props = new JSONObject();
        String screenName = getCurrentScreenName();
        try {
            props.put("entity", entity);
            props.put("source", screenName);
            props.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("share", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("socialactivity").b("share").a());
    }

    public static void trackFollow(String entity){
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        JSONObject props = new JSONObject();
        String screenName = getCurrentScreenName();
        try {
            props.put("entity", entity);
            props.put("source", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a("follow", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("socialactivity").b("follow").a());
    }

    /**
     * The guest values are set before the logout event is sent, so the event at the end goes out
     * after the identity has been switched to the device app id.
     */
    public static void trackLogout()
    {
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(FragmentNavigator.getContext(), "YOUR_MIXPANEL_TOKEN");

        // set the values for future logins

        String eid = DeviceRegistrationTask.getAppId();
        mixpanelAPI.a(eid);
        mixpanelAPI.c().a("eid", eid);
        mixpanelAPI.c().a("Name", "guest");
        mixpanelAPI.b("eid");
        mixpanelAPI.b("Name");

        JSONObject props = new JSONObject();
        try {
            props.put("eid", eid);
            props.put("Name", "guest");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a(props);

        // now track log out

        props = new JSONObject();
        // The logout event carries no properties.
        mixpanelAPI.a("logout", props);

        ((MyApplication)((Activity)FragmentNavigator.getContext()).getApplication()).getTracker(TrackerType.APP_TRACKER)
                .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a("loginactivity").b("logout").a());
    }

    /**
     * The checks run in order and the first instanceof match wins. A null fragment or any unlisted
     * type yields "unknown", so the result is never null or empty. Label examples: LikesFragment
     * gives "userlists" and SearchFragment2 gives "collection".
     */
    public static String getCurrentScreenName(){
        Fragment fragment = FragmentNavigator.getCurrentFragment();
        if(fragment == null) {
            return "unknown";
        }
        else if(fragment instanceof FeedFragment){
            return "feed";
        } else if(fragment instanceof SearchFragment){
            return "search";
        } else if(fragment instanceof ProfileFragment){
            return "profile";
        } else if(fragment instanceof LikesFragment){
            return "userlists";
        } else if(fragment instanceof ListPageFragment){
            return "list";
        } else if(fragment instanceof StoryFragment){
            return "story";
        } else if(fragment instanceof ProductFragment){
            return "product";
        } else if(fragment instanceof CommentFragment){
            return "comment";
        } else if(fragment instanceof SearchFragment2){
            return "collection";
        } else {
            return "unknown";
        }

    }

    /**
     * Uses the context passed in rather than the navigator's, so it can be called where no
     * fragment is on screen. A null id or title becomes "", while mode is sent as given.
     */
    public static void trackPushNotification(String notificationId, String notificationTitle, Context context, String mode){

        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();

        if(notificationId == null)
            notificationId = "";
        if(notificationTitle == null)
            notificationTitle = "";

        try {
            props.put("pushnotificationid", notificationId);
            props.put("title", notificationTitle);
            props.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.a(notificationScreen, props);

        // The app tracker event is sent only when the context is an Activity; for any other
        // context only the Mixpanel event is recorded.
        if(context instanceof Activity) {
            ((MyApplication)((Activity)context).getApplication()).getTracker(TrackerType.APP_TRACKER)
                    .a(new com.google.android.gms.analytics.HitBuilders.EventBuilder().a(notificationScreen).c(notificationTitle).b(mode).a());
        }
    }

}
