/*
 * Receives a broadcast and logs its "referrer" extra before and after the ReferrerReceiver
 * superclass handles it, then logs each non-null field of the shared AppHelper.analytics object.
 * syncReferral separately reads stored preferences and, when a referral id is stored but not yet
 * confirmed, starts a ReferralSyncTask in the background.
 */
package com.dorririx.campaign;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dorririx.utils.AppHelper;

public class DorririxCampaignTracking extends com.referral.ReferrerReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        android.util.Log.v("DorririxCampaignTracking", " in DorririxCampaignTracking ");
        // The extra is read again after super.onReceive so the two log lines can be compared; both
        // are skipped when there are no extras or no "referrer".
        if (intent.getExtras() != null) {
            String referrer = intent.getExtras().getString("referrer");
            if (referrer != null) {
                android.util.Log.v("DorririxCampaignTracking", " in DorririxCampaignTracking intent before super= " + referrer);
            }
        }
        super.onReceive(context, intent);
        if (intent.getExtras() != null) {
            String referrer = intent.getExtras().getString("referrer");
            if (referrer != null) {
                android.util.Log.v("DorririxCampaignTracking", " in DorririxCampaignTracking intent after super= " + referrer);
            }
        }
        // Read only after the superclass call has returned. When it is null, nothing beyond the
        // referrer lines is logged.
        com.referral.ReferralInfo analytics = AppHelper.analytics;
        if (analytics != null) {
            String refId = analytics.getRefId();
            if (refId != null) android.util.Log.v("DorririxCampaignTracking", " refId = " + refId);
            String action = analytics.getAction();
            if (action != null) android.util.Log.v("DorririxCampaignTracking", " action = " + action);
            String googleAdvertisingId = analytics.getGoogleAdvertisingId();
            if (googleAdvertisingId != null)
                android.util.Log.v("DorririxCampaignTracking", " googleAdvertisingId = " + googleAdvertisingId);
            String googleUserId = analytics.getGoogleUserId();
            if (googleUserId != null)
                android.util.Log.v("DorririxCampaignTracking", " googleUserId  = " + googleUserId);
            String referrerSrc = analytics.getReferralSource();
            if (referrerSrc != null)
                android.util.Log.v("DorririxCampaignTracking", " getReferralSource= " + referrerSrc);
            String referrerUrl = analytics.getReferralUrl();
            if (referrerUrl != null)
                android.util.Log.v("DorririxCampaignTracking", " getReferralUrl= " + referrerUrl);
            String userAgent = analytics.getUserAgent();
            if (userAgent != null)
                android.util.Log.v("DorririxCampaignTracking", " getUserAgent= " + userAgent);
            String userId = analytics.getUserId();
            if (userId != null)
                android.util.Log.v("DorririxCampaignTracking", " getUserId= " + userId);
            String advertiserId = analytics.getAdvertiserId();
            if (advertiserId != null)
                android.util.Log.v("DorririxCampaignTracking", " advertiserId = " + advertiserId);
            String installReferrer = analytics.getInstallReferrer();
            if (installReferrer != null)
                android.util.Log.v("DorririxCampaignTracking", " installReferrer = " + installReferrer);
        }
    }

    public void syncReferral() {
        SharedPreferences prefs = AppHelper.getPrefs();
        // When preferences exist but hold no REFID there is nothing to send. When prefs is null,
        // both checks fail and nothing is started.
        if (prefs != null && !prefs.contains("REFID")) return;
        // send the stored referral until the server has confirmed it
        if (prefs != null && !prefs.getBoolean("refsync", false)) {
            // refsync defaults to false, so every call starts a new task until ReferralSyncTask
            // stores true. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
            // instead of waiting on the default serial executor.
            new ReferralSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
