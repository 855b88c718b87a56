/*
 * Reports the current GCM registration id to the server for one RegistrationState. It updates the
 * stored sync flag from the reply and tells the optional ResultCallback whether it succeeded.
 */
package com.dorririx.Services;

import android.os.AsyncTask;

import com.dorririx.content.Session2;
import com.dorririx.content.UserProfile;
import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;
import com.dorririx.utils.DorririxHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerSyncTask extends AsyncTask {
    final RegistrationState syncType;
    final ResultCallback callback;
    String endpoint;
    JSONObject params;
    String response;

    ServerSyncTask(RegistrationState type, ResultCallback _callback) {
        super();
        params = new JSONObject();
        syncType = type;
        callback = _callback;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background request, so endpoint and params are ready
        // by then. The default branch is not reached by the three current values.
        switch (syncType) {
            case guest:
                endpoint = "register-app";
                break;
            case Login:
                endpoint = "login-app";
                break;
            case Logout:
                endpoint = "logout-app";
                break;
            default:
                endpoint = "register-app";
        }

        try {
            // The static registrationId is read now, not when the task is created. "eid" is added
            // only when Session2 has a user.
            params.put("reg_id", RegistrationManager.registrationId);
            UserProfile user = Session2.getUser();
            if (user != null)
                params.put("eid", user.getId());
        } catch (JSONException e) {
        }
    }

    @Override
    protected Object doInBackground(Object... voids) {
        // requestText's result is kept for onPostExecute, which interprets it on the main thread.
        response = DorririxHttpClient.requestText(endpoint, 2, params);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        boolean result = false;
        // A null response leaves the stored sync flag unchanged, but the callback still gets FAIL.
        if (response != null) {
            String code = null;
            try {
                JSONObject resp = new JSONObject(response);
                code = resp.optString("gsc", "");
            } catch (JSONException ex) {
            }

            // Only a "gsc" of "700" counts as success. Unparseable JSON leaves code null, and a
            // missing field gives "", so both mark the state unsynced.
            if ("700".equals(code)) {
                RegistrationManager.setServerSynced(true);
                result = true;
            } else
                RegistrationManager.setServerSynced(false);
        }

        if (callback != null) {
            if (result)
                callback.onResult(ResultCode.SUCCESS, null);
            else
                callback.onResult(ResultCode.FAIL, null);
        }
    }
}
