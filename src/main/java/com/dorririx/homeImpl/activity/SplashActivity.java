/*
 * Shown at app start. It times startup, records launch analytics on an IO thread, and forwards the
 * launching intent to the screen LaunchIntentFactory picks. On Android S and newer the system
 * splash is installed and held on screen, and forwarding happens directly from onCreate. On older
 * versions an animated vector is shown and forwarding waits for it to end. launchHomeWithIntent
 * sets intentLaunched, and onStop finishes the activity and ends the splash timer only once that
 * flag is set.
 */
package com.dorririx.homeImpl.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.perf.metrics.Trace;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder;
import com.dorririx.common.network.AppInfo;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.SdkVersions;
import com.dorririx.core.datasource.DataBroadcastSource;
import com.dorririx.core.util.DorririxNotificationChannels;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.activity.base.BaseActivity;
import com.dorririx.homeImpl.util.LaunchIntentFactory;
import com.dorririx.homeImpl.viewmodel.SplashViewModel;
import com.dorririx.common.analytics.SplashTimer;

import analytics.AnalyticsTracker;
import analytics.Logger;
import analytics.core.EventDao;
import app.gating.TermsPrivacyFeatures;
import app.player.state.PlaybackStatus;
import feed.FeedStartTracker;
import perf.PerformanceTracer;

public class SplashActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * handleIntent reads isLive and calls setBuffering here to decide whether first-launch events
     * are sent.
     */
    private final PlaybackStatus firstLaunchStore;
    private final TermsPrivacyFeatures featureRegistry = FeatureRegistriesComponentHolder.INSTANCE.getComponent().getTermsPrivacyFeatures();
    private final Logger logger;
    private final AnalyticsTracker analytics;
    private final EventDao analyticsManager;
    /**
     * Given the event DAO at the top of onCreate. onStart marks the app start, and onStop ends the
     * splash after the next screen is launched.
     */
    private final SplashTimer startupTracker;
    private SplashViewModel viewModel;
    private Trace splashLifeCycle;

    {
        HomeComponentHolder holder = HomeComponentHolder.INSTANCE;
        firstLaunchStore = holder.getComponent().getCache();
        logger = holder.getComponentFactory().invoke().getLogger();
        analytics = holder.getComponentFactory().invoke().getAnalyticsTracker();
        analyticsManager = holder.getComponentFactory().invoke().getEventDao();
        startupTracker = new SplashTimer();
    }


    @Override
    public void onSetup() {
        activityName = "SplashActivity";
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * installSplashScreen runs before super.onCreate, and its keep condition always holds, so on
     * Android S and newer the system splash stays until this activity goes and no layout is set.
     * The onCreateSplash trace covers only this method; SplashLifeCycle runs until onStop.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        startupTracker.setAnalyticsManager(analyticsManager);
        if (SdkVersions.isAndroidS()) {
            SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(SplashActivity::isReady);
        }


        Trace splashTrace = PerformanceTracer.getInstance().newTrace("onCreateSplash");
        splashLifeCycle = PerformanceTracer.getInstance().newTrace("SplashLifeCycle");
        splashTrace.start();
        splashLifeCycle.start();
        initWindow();

        super.onCreate(savedInstanceState);

        if (!SdkVersions.isAndroidS()) {
            setContentView(R.layout.activity_splash);
        }

        setStatusBarColor(0);
        initViewModel();

        // Launch bookkeeping runs on an IO thread while the splash is showing.
        postHandleIntent();

        showSplashAnimation();
        splashTrace.stop();
    }


    /**
     * Clears onboarding data and builds the target intent from the extras and the current terms
     * version. The whole launching intent is attached as "extra_intent", which
     * LoginActivity.finishLogin passes on to RootActivity. If the extras hold "type" and an
     * androidNotificationId, that notification is cancelled; a missing id reads as -1 and is
     * skipped.
     */
    private void launchHomeWithIntent(Intent intent) {
        clearOnboardingData();
        String usTermsVersion = featureRegistry.getTermsVersion().getStringValue();


        Intent launchIntent = LaunchIntentFactory.createLaunchIntent(this, intent.getExtras(), usTermsVersion);
        launchIntent.putExtra("extra_intent", intent);
        Bundle b = intent.getExtras();
        if (b != null && b.containsKey("type")) {
            int androidNotificationId = b.getInt("androidNotificationId", -1);
            if (androidNotificationId != -1) {
                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) notificationManager.cancel(androidNotificationId);
            }
        }

        startActivity(launchIntent);
        // onStop finishes the activity only after this is set, so a stop before the launch leaves
        // the splash in place.
        intentLaunched = true;
        viewModel.stopTrace();
        overridePendingTransition(0, 0);
    }


    private void handleIntentAfterSplash() {
        Intent i = getIntent();
        launchHomeWithIntent(i);
    }

    private void postHandleIntent() {
        BackgroundExecutor.executeOnIo(this::handleIntent);
    }

    private void clearOnboardingData() {
        // Broadcasting null under "ONB_DATA" replaces any onboarding data held for listeners.
        DataBroadcastSource.INSTANCE.broadcastData("ONB_DATA", null);
    }

    /**
     * Runs on the IO thread. While isLive() is false, it calls setBuffering(true), sends the
     * launch events and creates notification channels where supported. Then, if the cold-start
     * flag is already cleared, the feed start source becomes "feed_start_hot"; otherwise the flag
     * is cleared.
     */
    private void handleIntent() {
        logger.log("handleIntent : " + firstLaunchStore.isLive());
        AppInfo.getInstance().sendAppLaunched();
        if (!firstLaunchStore.isLive()) {
            firstLaunchStore.setBuffering(true);
            com.dorririx.homeImpl.notification.AnalyticsTracker.INSTANCE.trackEventWithLoginState(FragmentUtils.appContext, "app_launched");
            analytics.trackEvent("app_launched_new", null);
            DorririxNotificationChannels.INSTANCE.createChannelsIfSupported();

        }

        if (!FeedStartTracker.isColdStart()) {
            FeedStartTracker.Companion.setStartSource("feed_start_hot");
        } else {
            FeedStartTracker.setColdStart(false);
        }
    }


    // Keeps the system splash screen shown for as long as this activity is on screen.
    private static boolean isReady() {
        return true;
    }

    private void showSplashAnimation() {

        // On Android S the system splash replaces the animation, so the intent is forwarded
        // immediately.
        if (SdkVersions.isAndroidS()) {
            handleIntentAfterSplash();
            return;
        }
        final ImageView imageView = (ImageView) findViewById(R.id.imv_splash);
        final AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(imageView.getContext(), R.drawable.anim_splash_new);
        imageView.setImageDrawable(drawable);
        ((Animatable) imageView.getDrawable()).start();
        // Forwarding waits for the animation's end callback.
        drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                handleIntentAfterSplash();
            }
        });
    }

    /**
     * The model is scoped to this activity. The trace started here is stopped in
     * launchHomeWithIntent.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        viewModel.fetchAppInitConfigs(getApplicationContext());
        viewModel.startTrace();
    }

    private boolean intentLaunched = false;

    @Override
    protected void onStart() {
        super.onStart();
        startupTracker.onAppStart();

    }

    /**
     * The lifecycle trace stops on every stop. The splash timer ends and the activity finishes
     * only after the next screen has launched.
     */
    @Override
    protected void onStop() {
        super.onStop();
        splashLifeCycle.stop();
        if (intentLaunched) {
            startupTracker.endSplash();
            finish();
        }
    }
}
