/*
 * Posts the stored referral parameters to "markref" off the main thread. On a success response it
 * stores refsync = true, which stops DorririxCampaignTracking.syncReferral from starting it again.
 */
package com.dorririx.campaign;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dorririx.utils.ApiClient;
import com.dorririx.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ReferralSyncTask extends AsyncTask {

    final DorririxCampaignTracking tracking;
    String refId;
    JSONObject refParams;

    public ReferralSyncTask(DorririxCampaignTracking tracking) {
        this.tracking = tracking;
        // Preferences are read here, on the thread that creates the task, not in doInBackground.
        SharedPreferences prefs = AppHelper.getPrefs();
        if (prefs != null) {
            if (prefs.contains("REFID")) {
                refId = prefs.getString("REFID", null);
                String refParamsStr = prefs.getString("refparam", null);
                // refParams stays null when REFID or refparam is missing or when refparam does not
                // parse as JSON.
                if (refId != null && refParamsStr != null) {
                    try {
                        refParams = new JSONObject(refParamsStr);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String responseStr = ApiClient.requestText("markref", 2, refParams);
        JSONObject response = null;
        try {
            response = new JSONObject(responseStr);
        } catch (JSONException e) {
        }
        // An unparsable or unsuccessful response leaves refsync unset, so the next syncReferral
        // call sends the referral again.
        if (response == null || !ApiClient.isSuccess(response)) return null;
        SharedPreferences.Editor editor = AppHelper.getPrefs().edit();
        editor.putBoolean("refsync", true);
        editor.apply();
        return null;
    }
}
