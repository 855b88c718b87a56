/*
 * Runs the launch screen. It starts performance traces, loads startup config through the view
 * model, and checks for incoming deep links from Facebook app links and Google dynamic links. It
 * then runs first-launch tasks on the main thread and forwards to the next screen. Where the
 * system splash screen API exists, navigation happens straight from onCreate; otherwise an
 * animated drawable plays first. Links from both sources end in processAppLink, which records
 * campaign and referral data, stores the URL and broadcasts it. Because launchNextActivity calls
 * viewModel.stopTrace, initViewModel has to run before any navigation.
 */
package com.dorririx.appComponent.activities;

import registry.TermsPrivacyRegistry;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.b_2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.perf.metrics.Trace;
import com.dorririx.appComponent.R;
import com.dorririx.appComponent.Tracker.AppLaunchTracker;
import com.dorririx.appComponent.Tracker.DorririxTracker;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.util.AttributionTracker;
import com.dorririx.appComponent.util.IntentNavigator;
import com.dorririx.appComponent.util.notification.NotificationHelper;
import com.dorririx.appComponent.viewmodels.SplashViewModel;
import com.dorririx.common.events.DorririxEventMap;
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder;
import com.dorririx.common.network.AppIdManager;
import com.dorririx.common.tracker.DorririxTrackerWrapper;
import com.dorririx.common.user.UserApi;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.DeviceInfo;
import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.DorririxNotificationChannels;
import com.dorririx.libPreference.sharedPref.SharedPrefs;
import com.dorririx.platform.base.data.datasource.DataBroadcastSource;
import com.dorririx.platform.base.data.models.DeeplinkReceivedBroadcastData;

import logging.CrashReporter;
import logging.EventLogger;
import deeplink.DynamicLinkClient;
import deeplink.DynamicLinkData;
import applink.FacebookAppLink;
import collection.NotificationParams;
import analytics.Analytics;
import launch.AppLaunchState;
import performance.PerformanceMonitor;
import startup.StartupTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    private SplashViewModel viewModel;
    /**
     * Resolved when the activity is constructed; its config URL is what launchNextActivity passes
     * to IntentNavigator to build the next screen's intent.
     */
    private final TermsPrivacyRegistry featureRegistry = FeatureRegistriesComponentHolder.INSTANCE.getComponent().getTermsPrivacyRegistry();
    private final AppLaunchState appLaunchState;
    private final CrashReporter logger;
    private final EventLogger analytics;

    /**
     * Each dependency comes from a separate invoke() call on the holder's dependency provider, so
     * the provider is asked once per field.
     */
    public SplashActivity() {
        super();
        appLaunchState = AppComponentHolder.INSTANCE.getDependencies().invoke().getAppLaunchState();
        logger = AppComponentHolder.INSTANCE.getDependencies().invoke().getCrashReporter();
        analytics = AppComponentHolder.INSTANCE.getDependencies().invoke().getEventLogger();
    }

    @Override
    public void setScreenName() {
        screenName = "SplashActivity";
    }

    /**
     * A link carried by the launch intent is handled at once. If there is none, a deferred lookup
     * is requested with handleFacebookLink as its callback. The Google dynamic link lookup runs in
     * either case, so both sources can reach processAppLink during one launch. Google lookup
     * failures are only sent to the crash reporter.
     */
    private void resolveDeepLinks() {
        FacebookAppLink fbData = FacebookAppLink.fromIntent(getIntent());

        if (fbData != null && fbData.getTargetUri() != null) {
            processAppLink(fbData.getTargetUri(), "Facebook");
            AttributionTracker.INSTANCE.trackLinkSource("Facebook");
        } else {
            FacebookAppLink.fetchDeferred(AppContextHolder.appContext, this::handleFacebookLink);
        }

        DynamicLinkClient.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, this::handleGoogleLink)
                .addOnFailureListener(this, logger::recordException);
    }

    private void proceedToNext() {
        launchNextActivity(getIntent());
    }

    /**
     * The original intent travels along as the "extra_intent" extra. Extras containing a "type"
     * key are treated as an opened notification. The id defaults to -1, so a notification without
     * "androidNotificationId" is reported as opened but nothing is cancelled.
     * overridePendingTransition(0, 0) removes the transition animation between the two screens.
     */
    private void launchNextActivity(Intent intent) {
        sendOnboardingBroadcast();
        String featureRegistryURL = featureRegistry.getConfig().getUrl();
        Intent activityIntent = IntentNavigator.getLaunchIntent(this, intent.getExtras(), featureRegistryURL);
        activityIntent.putExtra("extra_intent", intent);

        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("type")) {
            int notificationId = extras.getInt("androidNotificationId", -1);
            if (notificationId != -1) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
            }
            Analytics.trackNotificationOpened(extras, this);
        }

        startActivity(activityIntent);
        finish();
        viewModel.stopTrace();
        overridePendingTransition(0, 0);
    }

    /**
     * Logs the full link URL under "dl_referral"; only the Google path calls this.
     */
    private void trackDeepLinkReferral(android.net.Uri uri) {
        NotificationParams<String, String> notificationParams = new NotificationParams<>();
        notificationParams.put("url", uri.toString());
        DorririxTracker.INSTANCE.trackEventWithParams("dl_referral", notificationParams);
    }

    /**
     * resolveDeepLinks is called directly, while runLaunchTasks is handed to MainThreadRunner.
     */
    private void startInitialization() {
        resolveDeepLinks();
        MainThreadRunner.execute(this::runLaunchTasks);
    }

    private void showSplashAnimation() {

        // On this path onCreate never set the splash layout, so there is no image view to animate.
        // The activity moves on immediately, and shouldKeepSplash holds the system splash until
        // then.
        if (DeviceInfo.supportsSplashScreenApi()) {
            proceedToNext();
            return;
        }

        // This view comes from the activity_splash layout, which is set only when the system
        // splash API is absent.
        final ImageView imageView = (ImageView) findViewById(R.id.imv_splash);
        final AnimatedVectorDrawableCompat animator = AnimatedVectorDrawableCompat.create(imageView.getContext(), R.drawable.anim_splash_new);
        imageView.setImageDrawable(animator);
        ((Animatable) imageView.getDrawable()).start();
        // The override below is where proceedToNext is called on this path, instead of navigating
        // straight after start().
        animator.registerAnimationCallback(new b_2() {
            @Override
            public void b(Drawable drawable) {
                proceedToNext();
            }
        });
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        viewModel.fetchAppInitConfigs(getApplicationContext());
        viewModel.startTrace();
    }

    /**
     * Started in onCreate and stopped in onStop, so it spans from creation until the activity
     * leaves the screen. The onCreateSplash trace covers only the body of onCreate.
     */
    private Trace lifeCycleTrace;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The androidx splash screen has to be installed before super.onCreate, which is why this
        // block comes before the traces and the base class call.
        if (DeviceInfo.supportsSplashScreenApi()) {
            SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
            splashScreen.setKeepOnScreenCondition(SplashActivity::shouldKeepSplash);
        }

        Trace onCreateSplash = PerformanceMonitor.getInstance().newTrace("onCreateSplash");
        lifeCycleTrace = PerformanceMonitor.getInstance().newTrace("SplashLifeCycle");
        onCreateSplash.start();
        lifeCycleTrace.start();
        onBeforeCreate();
        super.onCreate(savedInstanceState);

        if (!DeviceInfo.supportsSplashScreenApi())
            setContentView(R.layout.activity_splash);

        setupWindow(0);

        // Order matters here: the view model must exist before startInitialization and
        // showSplashAnimation, either of which can lead to launchNextActivity.
        initViewModel();
        startInitialization();

        showSplashAnimation();

        onCreateSplash.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifeCycleTrace.stop();
    }

    /**
     * The launched-before flag is set first, so the notification event, the "app_launched_new"
     * log, the launch tracking and the channel creation happen only on the first run. On a cold
     * start the cold flag is cleared, so any later pass counts as hot and starts the
     * "feed_start_hot" trace.
     */
    private void runLaunchTasks() {
        logger.log("handleIntent : " + appLaunchState.hasLaunchedBefore());

        AppIdManager.getInstance().init();
        if (!appLaunchState.hasLaunchedBefore()) {
            appLaunchState.setLaunchedBefore(true);
            NotificationHelper.INSTANCE.onEvent(AppContextHolder.appContext, "app_launched");

            analytics.logEvent("app_launched_new", null);
            AppLaunchTracker.trackLaunch(0);

            DorririxNotificationChannels.INSTANCE.createChannels();
        }
        if (!StartupTracker.isColdStart()) {
            StartupTracker.tracer.startTrace("feed_start_hot");
        } else {
            StartupTracker.setColdStart(false);
        }
    }

    public void processAppLink(android.net.Uri link, String source) {
        logger.log("processFbAppLink");
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        DorririxTracker.INSTANCE.trackEventWithParams("getDynamicLink", map);
        String campaignId;
        String finalUrl = link.toString();
        // Links in the app scheme are rewritten onto the web base URL
        if (finalUrl.startsWith("dorririx://")) {
            finalUrl = UserApi.baseUrl + finalUrl.substring("dorririx://".length());
        }
        android.net.Uri uri = android.net.Uri.parse(finalUrl);
        String referralCode;
        // "campId" takes priority. For "...?utm_campaign=spring" with no campId, campaignId
        // becomes "spring".
        if ((campaignId = uri.getQueryParameter("campId")) == null) {
            campaignId = uri.getQueryParameter("utm_campaign");
        }

        if (campaignId != null) {
            AttributionTracker.INSTANCE.trackCampaign(campaignId);
        }

        referralCode = uri.getQueryParameter("referralCode");
        // A missing or empty referral code leaves any previously stored code untouched.
        if (!TextUtils.isEmpty(referralCode)) {
            SharedPrefs.setReferralCode(referralCode);
        }

        String langCode = "en";

        UIPref.getInstance().preferredLanguage = langCode;

        SharedPrefs.instance.putString("campaign_id_key", campaignId);
        JSONObject fbObj = new JSONObject();
        DorririxEventMap fbEvent = new DorririxEventMap();

        // A JSONException here is only printed, and the event below is still logged with whatever
        // fields were added before the failure.
        try {
            fbObj.put("campId", campaignId);
            fbEvent.put("campId", campaignId);
            fbObj.put("guestId", AppIdManager.getInstance().getGuestId());
            fbEvent.put("guestId", AppIdManager.getInstance().getGuestId());
            fbObj.put("lang", langCode);
            fbEvent.put("lang", langCode);

            // The user id is added only for a logged-in session with a non-empty id; guest
            // launches carry just the guest id.
            String userId = UserSession.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                fbObj.put("userId", userId);
                fbEvent.put("userId", userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DorririxTrackerWrapper.INSTANCE.logEvent("fb_ad_campaign", fbEvent);

        SharedPrefs.instance.putString("deep_link", finalUrl);
        SharedPrefs.savePendingDeepLink(finalUrl);
        DataBroadcastSource.INSTANCE.broadcastData("on_deeplink_received", new DeeplinkReceivedBroadcastData(finalUrl, "on_deeplink_received"));
    }

    /**
     * The deferred lookup may produce no link, so null or a missing target URI is ignored
     * silently.
     */
    private void handleFacebookLink(FacebookAppLink fb) {
        if (fb != null && fb.getTargetUri() != null) {
            processAppLink(fb.getTargetUri(), "Facebook");
            AttributionTracker.INSTANCE.trackLinkSource("Facebook");
        }
    }

    /**
     * Same flow as the Facebook path, with the extra "dl_referral" event; a result without a link
     * does nothing.
     */
    private void handleGoogleLink(DynamicLinkData pd) {
        if (pd != null) {
            android.net.Uri dl = pd.getLink();
            if (dl != null) {
                processAppLink(dl, "Google");
                AttributionTracker.INSTANCE.trackLinkSource("Google");
                trackDeepLinkReferral(dl);
            }
        }
    }

    // The system splash screen stays until this activity finishes
    private static boolean shouldKeepSplash() {
        return true;
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Sent with a null payload on every navigation, just before the next screen's intent is built.
     */
    private void sendOnboardingBroadcast() {
        DataBroadcastSource.INSTANCE.broadcastData("ONB_DATA", null);
    }
}
