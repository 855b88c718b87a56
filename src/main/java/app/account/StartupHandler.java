/*
 * Reacts to app-state changes from ActivityLifecycleTracker. Going to the background starts the
 * analytics scheduler and fires the feed listener's event. Coming to the foreground broadcasts a
 * story-upload notice to the creation feature, but only when that dynamic module is installed.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorririx.analytics_imp.di.AnalyticsComponentHolder;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.listeners.NavigatorListener;
import com.dorririx.core.util.ActivityLifecycleTracker;
import com.dorririx.core.util.dynamicmodule.DynamicModuleUtil;
import com.dorririx.injector.di.InjectorComponentHolder;

import analytics.core.SessionControl;

public class StartupHandler implements ActivityLifecycleTracker.AppStateListener {

    private SessionControl analytics;
    private NavigatorListener injectedListener;

    @Override
    public void onBackground() {
        // The scheduler is looked up again on every background transition, so the field only holds
        // the most recent one.
        analytics = AnalyticsComponentHolder.INSTANCE.getAnalyticsComponent().getAnalyticsScheduler();
        analytics.start();
        // The feed listener is resolved once and reused for later transitions.
        if (injectedListener == null) {
            injectedListener = InjectorComponentHolder.INSTANCE.getAppComponent().getFeedListener();
        }
        injectedListener.onEvent();
    }

    @Override
    public void onForeground(Activity activity) {
        if (DynamicModuleUtil.INSTANCE.isFeatureCreationInstalled()) {
            // Notify the creation module's receiver about story uploads
            Intent updateIntent = new Intent();
            // Restricting the intent to this app's package keeps the broadcast from reaching
            // receivers in other apps.
            updateIntent.setPackage(FragmentUtils.appContext.getPackageName());
            updateIntent.setAction("com.dorririx.creationReceiver");
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "STORY_UPLOAD");
            updateIntent.putExtra("BUNDLE", bundle);
            FragmentUtils.appContext.sendBroadcast(updateIntent);
        }
    }
}
