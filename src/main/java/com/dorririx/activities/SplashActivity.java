/*
 * Shows the launch splash: a Lottie animation plays while a SplashViewModel fetches init configs,
 * and the main screen opens only after both have finished, whichever is second. onCreate sets this
 * up in order. It observes the config state, sets the layout, loads SplashConfig, then calls
 * initializeApp, which reads deep links, starts the animation and queues launch tracking on a
 * background runnable. That tracking runs once per process, guarded by a static flag. Every deep
 * link from the Facebook and Firebase paths goes through processDeepLink, which records campaign,
 * referral, language and the link itself in shared preferences and analytics. startMainActivity
 * forwards the launch intent, handles notification extras and finishes this activity.
 */
package com.dorririx.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.c;
import com.dorririx.android.R;
import com.dorririx.core.events.DorririxEventMap;
import com.dorririx.core.kotlinExtensions.KotlinExtensions;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.logging.analytics.tracking.AnalyticsTracker;
import com.dorririx.core.ui.AppConfig;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BaseUrlProvider;
import com.dorririx.core.util.CampaignTracker;
import com.dorririx.core.util.ConfigManager;
import com.dorririx.core.util.Constants2;
import com.dorririx.core.util.DeviceInfo;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.SplashConfig;
import com.dorririx.core.util.StartupTasks;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.model.LoginUser;
import com.dorririx.platform.base.data.datasource.DataBroadcastSource;
import com.dorririx.services.InstallReferrer;
import com.dorririx.util.LanguageManager;
import com.dorririx.util.LanguageUtils;
import com.dorririx.util.LocationUtil;
import com.dorririx.util.MyApplication;
import com.dorririx.util.NavigationUtil;
import com.dorririx.util.UserSetup;
import com.dorririx.util.notification.AdjustEventType;
import com.dorririx.util.notification.AdjustTracker;
import com.dorririx.util.notification.EngagementTracker;
import com.dorririx.viewmodels.AppInitState;
import com.dorririx.viewmodels.SplashViewModel;
import com.dorririx.workManager.WorkScheduler;

import lib.platform.analytics.EventTracker;
import lib.platform.analytics.SessionTracker;
import lib.platform.analytics.events.AppEventLogger;
import lib.platform.notifications.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    // The main screen opens only once both the init configs and the splash animation are done.
    private boolean dataReady = false;
    private boolean animationDone = false;
    /**
     * Built with AndroidViewModelFactory.create rather than a ViewModelProvider lookup, so each
     * onCreate gets a fresh instance that is not kept across a configuration change.
     */
    private SplashViewModel splashViewModel;

    /**
     * onPreCreate runs before super.onCreate, and observeSplashState starts the config fetch
     * before the layout is set, so the fetch overlaps the rest of setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        observeSplashState();
        // Below API 21 the security provider is updated through ProviderInstaller; both Play
        // services exceptions are only reported, and startup continues either way.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                KotlinExtensions.reportException(e, "", e, "SplashActivity.onCreate");
            } catch (GooglePlayServicesNotAvailableException e2) {
                KotlinExtensions.reportException(e2, "", e2, "SplashActivity.onCreate");
            }
        }
        WorkScheduler.Companion.getInstance(this).schedule();
        // The layout must be set before initializeApp, because playSplashAnimation looks up
        // lottie_anim_view and would get null without it.
        setContentView(R.layout.activity_splash);
        applyWindowMode(0);
        LanguageManager.init(getApplicationContext());
        setupDataSources();
        initializeApp();
    }

    private void setupDataSources() {
        SplashConfig pagerRepo = SplashConfig.getInstance();
        pagerRepo.load();
        pagerRepo.sync();
    }

    /**
     * Called from two places, the animation-end path and the config observer, whichever completes
     * second. It clears onboarding data by broadcasting null under ONB_DATA, applies config, and
     * wraps the original intent as extra_intent on the launch intent.
     */
    @SuppressLint({"WrongConstant"})
    private void startMainActivity(Intent intent) {
        NotificationManager manager;
        clearOnboardingData();
        ConfigManager.apply();
        Intent mainIntent = NavigationUtil.getLaunchIntent(this);
        if (intent != null) {
            mainIntent.putExtra("extra_intent", intent);
            Bundle extras = intent.getExtras();
            // A type extra marks a notification launch. Example: extras {type,
            // androidNotificationId=7} cancels notification 7. With no id, the default -1 skips
            // the cancel, but handleNotificationOpen still runs.
            if (extras != null && extras.containsKey("type")) {
                int notificationId = extras.getInt("androidNotificationId", -1);
                if (!(notificationId == -1 || (manager = (NotificationManager) getSystemService("notification")) == null)) {
                    manager.cancel(notificationId);
                }
                NotificationHelper.handleNotificationOpen(extras, this);
            }
        }
        startActivity(mainIntent);
        finish();
        // Called after finish with 0, 0, so neither the closing splash nor the opening main screen
        // animates.
        overridePendingTransition(0, 0);
    }

    /**
     * Two sources are read independently. The Facebook branch uses the intent's Uri if present,
     * otherwise a registered callback that acts on non-null app link data. Firebase dynamic link
     * data is then read from the same intent. If both yield links, processDeepLink runs twice and
     * CampaignTracker keeps whichever source was set last.
     */
    private void handleDeepLinks() {
        Uri deepLink = bolts.a.b(AppContext.context, getIntent());
        if (deepLink != null) {
            processDeepLink(deepLink, "Facebook");
            CampaignTracker.INSTANCE.setSource("Facebook");
        } else {
            com.facebook.applinks.a.c(AppContext.context, new com.facebook.applinks.a.b() {
                @Override
                public void a(com.facebook.applinks.a appLinkData) {
                    if (appLinkData != null) {
                        Uri deepLink = appLinkData.g();
                        SplashActivity.this.processDeepLink(deepLink, "Facebook");
                        CampaignTracker.INSTANCE.setSource("Facebook");
                    }
                }
            });
        }
        c.p(this);
        com.google.firebase.dynamiclinks.b.c().b(getIntent()).i(this, new OnSuccessListener<com.google.firebase.dynamiclinks.c>() {
            @Override
            public void onSuccess(com.google.firebase.dynamiclinks.c pendingDynamicLinkData) {
                // A Google link is also reported as dl_referral. Lookup failures are only logged
                // and do not stop startup.
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.a();
                    if (deepLink != null) {
                        SplashActivity.this.processDeepLink(deepLink, "Google");
                        CampaignTracker.INSTANCE.setSource("Google");
                        SplashActivity.this.reportReferral(deepLink);
                    }
                }
            }
        }).f(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ErrorLogger.logException(e);
            }
        });
    }

    /**
     * Pairs with the observer in observeSplashState: each side sets its own flag and launches only
     * if the other flag is already set.
     */
    private void onSplashFinished() {
        this.animationDone = true;
        if (this.dataReady) {
            startMainActivity(getIntent());
        }
    }

    /**
     * Sends the full link text under the single key url.
     */
    private void reportReferral(Uri deepLink) {
        androidx.collection.a<String, String> map = new androidx.collection.a<>();
        map.put("url", deepLink.toString());
        EventTracker.AnalyticsLogger.logEvent("dl_referral", map);
    }

    /**
     * Constants2.init runs here on the calling thread and again inside the runnable. Deep-link
     * handling and the animation start right away; the rest runs through
     * DimenUtils.runInBackground.
     */
    private void initializeApp() {
        onPostInit();
        Constants2.init();
        handleDeepLinks();
        playSplashAnimation();
        DimenUtils.runInBackground(new Runnable() {
            public void run() {
                ErrorLogger.log("handleIntent : " + MyApplication.isInitialized);
                DeviceInfo.getInstance().initialize();
                Constants2.init();
                // MyApplication.isInitialized is static, so a second SplashActivity in the same
                // process skips this block. Inside it, UserSetup runs only when no user is logged
                // in, and the language list is fetched only when an upgrade is needed.
                if (!MyApplication.isInitialized) {
                    MyApplication.isInitialized = true;
                    SplashActivity.this.trackFirstLaunch();
                    EngagementTracker.INSTANCE.trackEvent(AppContext.context, "app_launched");
                    AdjustTracker.trackEvent(AdjustEventType.APP_LAUNCH);
                    AppEventLogger.Companion.log("app_launched", new androidx.collection.a<>());
                    // Restores the last stored nav_previous_cid, or null if none was saved.
                    AppConfig.getInstance().navPreviousCid = SharedPrefHelper.Companion.getString("nav_previous_cid", null);
                    LocationUtil.companion.getInstance().sendLocation();
                    if (LoginUser.getInstance().getUser() == null) {
                        UserSetup.start(BaseUrlProvider.defaultUrl);
                    }
                    if (LanguageUtils.needsLanguageDataUpgrade()) {
                        LanguageUtils.fetchLanguageList();
                    }
                    SplashActivity.this.initSession();
                    StartupTasks.INSTANCE.run();
                }
            }
        });
    }

    private void clearOnboardingData() {
        DataBroadcastSource.INSTANCE.broadcastData("ONB_DATA", null);
    }

    /**
     * A missing launch_count reads as 0, so both 0 and 1 count as first launch; for example, 2
     * logs nothing. eid and gender are added only when a user object exists; guestId and the
     * install referrer are always sent.
     */
    private void trackFirstLaunch() {
        if (SharedPrefHelper.Companion.getLong("launch_count", 0L) <= 1L) {
            androidx.collection.a<String, String> params = new androidx.collection.a<>();
            params.put("install_refer", InstallReferrer.getReferrer());
            if (LoginUser.getInstance().getUser() != null) {
                params.put("eid", LoginUser.getInstance().getEid());
                params.put("gender", LoginUser.getInstance().getUser().getGender());
            }
            params.put("guestId", DeviceInfo.getInstance().getGuestId());
            AppEventLogger.Companion.log("user_first_launch", params);
        }
    }

    private void initSession() {
        DeviceInfo.getInstance();
        SessionTracker.start(0);
    }

    private void onPostInit() {
    }

    /**
     * Both onAnimationEnd and onAnimationCancel call onSplashFinished, so a cancelled animation
     * still lets navigation proceed; start and repeat are ignored.
     */
    private void playSplashAnimation() {
        LottieAnimationView splashAnimView = (LottieAnimationView) findViewById(R.id.lottie_anim_view);
        splashAnimView.setAnimation(R.raw.spalsh_screen_anim);
        splashAnimView.g(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SplashActivity.this.onSplashFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                SplashActivity.this.onSplashFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        splashAnimView.s();
    }

    /**
     * The timeout comes from SplashConfig. Every state other than WAITING counts as finished: it
     * marks AppInitState ready, sets dataReady, and launches if the animation is already done.
     */
    private void observeSplashState() {
        this.splashViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(SplashViewModel.class);
        this.splashViewModel.setTimeoutMillis(SplashConfig.getInstance().getTimeoutMillis());
        this.splashViewModel.fetchAppInitConfigs();
        this.splashViewModel.getInitConfigFetchLiveData().h(this, state -> {
            switch (state) {
                case WAITING:
                    break;
                default:
                    AppInitState.Companion.markReady();
                    this.dataReady = true;
                    if (this.animationDone) {
                        startMainActivity(getIntent());
                    }
                    break;
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Returns nothing; it sets the inherited screenName field instead.
     */
    @Override
    public void getScreenName() {
        screenName = "SplashActivity";
    }

    public void processDeepLink(Uri deepLink, String source) {
        ErrorLogger.log("processFbAppLink");
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        EventTracker.AnalyticsLogger.logEvent("getDynamicLink", params);
        JSONObject jsonObject = new JSONObject();
        DorririxEventMap dorririxEventMap = new DorririxEventMap();
        String scheme = deepLink.toString();
        if (scheme.startsWith("dorririx://")) {
            scheme = Constants2.baseUrl + scheme.substring("dorririx://".length());
        }
        Uri uri = Uri.parse(scheme);
        String campId = uri.getQueryParameter("campId");
        // utm_campaign is used only when campId is absent; CampaignTracker is updated only if one
        // of them is present.
        if (campId == null) {
            campId = uri.getQueryParameter("utm_campaign");
        }
        if (campId != null) {
            CampaignTracker.INSTANCE.setCampaignId(campId);
        }
        String referralCode = uri.getQueryParameter("referralCode");
        if (!TextUtils.isEmpty(referralCode)) {
            SharedPrefHelper.saveReferralCode(referralCode);
        }
        // final so the Runnable below can capture it.
        final String lang = uri.getQueryParameter("lang");
        // Written even when lang is null, replacing any earlier value.
        AppConfig.getInstance().language = lang;
        if (!TextUtils.isEmpty(lang)) {
            DimenUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LanguageUtils.refreshCurrentFragment(lang);
                }
            });
        }
        // Stored even when both campaign parameters were absent, so the key then holds null.
        SharedPrefHelper.Companion.putString("campaign_id_key", campId);
        try {
            jsonObject.put("campId", campId);
            dorririxEventMap.put("campId", campId);
            jsonObject.put("guestId", DeviceInfo.getInstance().getGuestId());
            dorririxEventMap.put("guestId", DeviceInfo.getInstance().getGuestId());
            if (!TextUtils.isEmpty(lang)) {
                jsonObject.put("lang", lang);
                dorririxEventMap.put("lang", lang);
            }
            String eid = LoginUser.getInstance().getEid();
            if (!TextUtils.isEmpty(eid)) {
                jsonObject.put("userId", eid);
                dorririxEventMap.put("userId", eid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same event name is sent for both Facebook and Google links; the source appears only
        // in the earlier getDynamicLink event.
        AnalyticsTracker.trackEvent("fb_ad_campaign", dorririxEventMap);
        SharedPrefHelper.Companion.putString("deep_link", scheme);
    }
}
