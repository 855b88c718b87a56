/*
 * Creates an Authenticator in onCreate and hands its binder to bound clients; the platform calls
 * onCreate before onBind, so the field is set by then.
 */
package com.dorririx.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

    private Authenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }
}
