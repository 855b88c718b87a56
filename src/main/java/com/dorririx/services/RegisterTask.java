/*
 * Runs the blocking GCM registration off the main thread. The result is stored with the sync flag
 * cleared, and then the server sync for the chosen RegistrationState is started.
 */
package com.dorririx.Services;

import android.os.AsyncTask;

import java.io.IOException;

import com.dorririx.utils.FragmentNavigator;

/**
 * Task used to register GCM.
 */
final class RegisterTask extends AsyncTask {

    final RegistrationState type;
    String resultMessage = "";

    RegisterTask(RegistrationState _type) {
        type = _type;
    }

    @Override
    protected Object doInBackground(Object... voids) {
        try {
            // The shared GoogleCloudMessaging instance is created lazily, since this task can run
            // before checkRegistration has set it.
            if(RegistrationManager.gcmInstance == null) {
                RegistrationManager.gcmInstance = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(FragmentNavigator.getContext());
            }
            // On an IOException the static registrationId keeps its earlier value, and nothing is
            // stored.
            RegistrationManager.registrationId = RegistrationManager.gcmInstance.register(RegistrationManager.senderId);
            resultMessage = "Device registered, registration ID=" + RegistrationManager.registrationId;

            // Saved as not yet synced; the flag is set to true only after ServerSyncTask gets a
            // success code.
            RegistrationManager.storeRegistration(FragmentNavigator.getContext(), RegistrationManager.registrationId, false);

        } catch (IOException ex) {
            resultMessage = "Error :" + ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread. A non-empty id moves on to the server sync, while an empty or
        // null one marks the state unsynced.
        if (RegistrationManager.registrationId != null && !RegistrationManager.registrationId.isEmpty()) {
            RegistrationManager.syncWithServer(type);
        } else {
            RegistrationManager.setServerSynced(false);
        }
    }
}
