/*
 * Sets up process-wide services when the app starts and is the injection point for ad views.
 * onCreate builds the ads component first, then fills AppContext with the application context and
 * a main-thread Handler. Only after that does it start crash reporting, analytics, foreground
 * tracking, Adjust, the UI and module registries, the logged-in user and the messaging SDK.
 * initAnalytics connects the core delegates to their handlers, and registerProviders fills the UI,
 * navigation, event and language registries. Ad views call inject or attachAd, which forward to
 * the AdsManager built in onCreate, and getTracker hands out one cached analytics Tracker per
 * TrackerName.
 */
package com.dorririx.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inmobi.blend.ads.di.BlendAdsComponent;
import com.inmobi.blend.ads.ui.BlendNativeBannerAdView;
import com.inmobi.blend.ads.ui.BlendNativeBannerAdViewInternal;
import com.dorririx.ads.NativeAdHelper;
import com.dorririx.ads.di.AdsComponent;
import com.dorririx.ads.di.AdsManager;
import com.dorririx.ads.di.AdsModule;
import com.dorririx.ads.di.AdsProvider;
import com.dorririx.chat.bridge.StoryBridge;
import com.dorririx.core.delegates.AdapterDelegate;
import com.dorririx.core.delegates.AnalyticsHub;
import com.dorririx.core.delegates.CrashLogger;
import com.dorririx.core.delegates.ErrorLogger;
import com.dorririx.core.delegates.ReportDelegate;
import com.dorririx.core.delegates.analytics.tracking.AnalyticsTracker;
import com.dorririx.core.delegates.config.ConfigDelegate;
import com.dorririx.core.delegates.messaging.push.AnalyticsSender;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.ui.UiRegistry;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Dispatcher;
import com.dorririx.core.util.Foreground;
import com.dorririx.core.util.Navigator;
import com.dorririx.core.util.LoginUserConfig;
import com.dorririx.creation.models.StoryObject;
import com.dorririx.model.LoginUser;
import com.dorririx.platform.services.reporting.sender.SenderRegistry;
import com.dorririx.platform.services.reporting.sink.SinkRegistry;
import com.dorririx.util.notification.MoEngageListener;
import com.dorririx.util.notification.MoEngageSender;
import com.dorririx.views.ProtoUiProvider;
import com.snowplowanalytics.snowplow.tracker.constants.FlushReasonEnum;

import app.shared.bus.EventBus;
import app.shared.bus.EventHandler;
import app.shared.events.AnalyticsEvents;
import app.shared.handlers.CrashReporter;
import app.shared.handlers.ErrorHandler;
import app.shared.handlers.ReportAdapter;
import app.shared.handlers.ReportHandler;
import app.shared.handlers.ReportSender;
import app.shared.handlers.ReportSink;
import app.shared.story.StoryManager;
import app.shared.tracking.AnalyticsLogger;
import app.shared.tracking.EventListener;
import app.shared.tracking.reports.ReportConfig;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application implements BlendAdsComponent, AdsProvider {
    public static volatile boolean isInitialized = false;
    /**
     * Only getTracker reads or writes this map, and it does so under the instance lock.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    /**
     * Assigned in onCreate; inject and attachAd use it, so they rely on onCreate having run.
     */
    private AdsManager adsManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // The ads component is built and initialised before AppContext.context is assigned, so its
        // init receives the Application itself rather than AppContext.
        AdsComponent.Builder builder = AdsComponent.builder();
        builder.addModule(new AdsModule(this));
        adsManager = builder.build();
        adsManager.init(this);

        Log.d("onCreate", "onCreate");
        AppContext.context = getApplicationContext();
        // The Handler posts to the main thread; everything started later in onCreate can use
        // AppContext.context and AppContext.handler.
        AppContext.handler = new Handler(AppContext.context.getMainLooper());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        ErrorLogger.log("Application init");
        AnalyticsLogger.INSTANCE.flush(FlushReasonEnum.AppLaunch.getValue());
        // Foreground must be initialised before Foreground.get can return the instance that the
        // listener is added to.
        Foreground.init(this);
        Foreground.get(this).addListener(new com.dorririx.listeners.AppForegroundListener(getApplicationContext()));
        registerActivityLifecycleCallbacks(new com.dorririx.listeners.ActivityLifecycleListener());
        registerActivityLifecycleCallbacks(new com.snowplowanalytics.snowplow.tracker.l.b());
        // The delegates are wired before Adjust starts and before the registries and user state
        // are set up below.
        initAnalytics();
        initAdjust();

        registerProviders();
        // The return value is discarded; the call only makes sure LoginUser is set up before
        // LoginUserConfig.load and the session init.
        LoginUser.getInstance();
        LoginUserConfig.load();
        // The messaging SDK is initialised before its callbacks are registered.
        MoEngageSender.instance.init(this);
        MoEngageSender.instance.registerCallbacks(this);
        SessionManager.instance.init(this);
    }

    private void registerProviders() {
        UiRegistry.instance().register(new ProtoUiProvider());
        UiRegistry.instance().register(new ScreenFactory());

        Navigator.getInstance().addListener(new NavigationListener());
        EventBus.getInstance().register(new EventHandler());
        Dispatcher.instance.register(new LifecycleHandler());

        LanguageManager.init(getApplicationContext());
        com.dorririx.chat.ChatModule.init();
        com.dorririx.creation.CreationModule.init();
        // PlatformModule keeps a reference to this Application.
        com.dorririx.platform.PlatformModule.app = this;
    }

    private void initAdjust() {
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Only non-null attribution fields go into the map, so the logged event carries just the
        // keys Adjust filled in; clickLabel is logged under the key "clicklabel".
        config.setOnAttributionChangedListener(attribution -> {
            Map<String, String> props = new androidx.collection.ArrayMap<>();
            if (attribution.adgroup != null)
                props.put("adgroup", attribution.adgroup);
            if (attribution.adid != null)
                props.put("adid", attribution.adid);
            if (attribution.campaign != null)
                props.put("campaign", attribution.campaign);
            if (attribution.clickLabel != null)
                props.put("clicklabel", attribution.clickLabel);
            if (attribution.creative != null)
                props.put("creative", attribution.creative);
            if (attribution.network != null)
                props.put("network", attribution.network);
            if (attribution.trackerName != null)
                props.put("trackerName", attribution.trackerName);
            if (attribution.trackerToken != null)
                props.put("trackerToken", attribution.trackerToken);
            AnalyticsLogger.INSTANCE.logEvent("adjust_attribution", props);
        });
        config.setUrlStrategy("url_strategy_india");
        Adjust.onCreate(config);
        // Adjust is told about resume and pause for every activity; the other lifecycle callbacks
        // do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(@NonNull Activity activity) {}

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {}
        });

    }

    private void initAnalytics() {
        // Each hub callback passes straight through to the matching AnalyticsEvents method.
        AnalyticsHub.setListener(new AnalyticsHub.Listener() {
            @Override
            public void onScreenView(String page) {
                AnalyticsEvents.trackScreenView(page);
            }

            @Override
            public void onTap(String element) {
                AnalyticsEvents.trackTap(element);
            }

            @Override
            public void onProfile(ProfileModel profile) {
                AnalyticsEvents.trackProfile(profile);
            }

            @Override
            public void onEventMap(String event, Map<String, String> parameters) {
                AnalyticsEvents.trackEventMap(event, parameters);
            }

            @Override
            public void onCustomEvent(String event, Map<String, String> properties) {
                AnalyticsEvents.trackCustom(event, properties);
            }
        });
        ErrorLogger.setHandler(new ErrorHandler());
        StoryBridge.setListener(new StoryBridge.Listener() {
            @Override
            public void onStory(StoryObject story) {
                StoryManager.getInstance().process(story);
            }
        });
        CrashLogger.setReporter(new CrashReporter());
        ReportDelegate.setHandler(new ReportHandler());
        AnalyticsTracker.setListener(new EventListener());
        AnalyticsSender.setListener(new MoEngageListener());
        ConfigDelegate.setConfig(ReportConfig.instance);
        AdapterDelegate.setAdapter(new ReportAdapter());
        SenderRegistry.setSender(ReportSender.instance);
        SinkRegistry.setSink(ReportSink.instance);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d("onTerminate", "onTerminate");
    }

    /**
     * The method is synchronized so that two threads can't both build a tracker for the same name.
     * Each name gets its own Tracker, all created with the same tracking id, and later calls
     * return the cached one.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {

        if (!trackers.containsKey(trackerName)) {
            Tracker t;

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            t = analytics.newTracker("UA-00000000-0");
            trackers.put(trackerName, t);
        }
        return trackers.get(trackerName);
    }

    /**
     * Both inject overloads and attachAd forward to adsManager.
     */
    @Override
    public void inject(BlendNativeBannerAdView bader) {
        adsManager.inject(bader);
    }

    @Override
    public void inject(BlendNativeBannerAdViewInternal internal) {
        adsManager.inject(internal);
    }

    @Override
    public void attachAd(NativeAdHelper nativeAdHelper) {
        adsManager.attach(nativeAdHelper);
    }


    /**
     * Keys for the trackers map; each one gets a separate Tracker.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
