/*
 * Receives GCM broadcasts and forwards each one to GCMNotificationIntentService under a wake lock,
 * which the service later releases through completeWakefulIntent.
 */
package com.dorririx.Services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reuses the incoming intent with its extras, retargeted explicitly at the service in this
        // package.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports the broadcast as handled with RESULT_OK.
        setResultCode(Activity.RESULT_OK);
    }
}
