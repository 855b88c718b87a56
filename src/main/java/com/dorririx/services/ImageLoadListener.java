/*
 * Receives the image load callbacks for one GCM message and finishes that message through
 * GCMNotificationIntentService.buildNotification, with the bitmap when one arrives and with null
 * otherwise.
 */
package com.dorririx.Services;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

class ImageLoadListener implements com.b.a.b.f.a_2 {
    final Bundle bundle;
    final GCMNotificationIntentService service;

    ImageLoadListener(GCMNotificationIntentService _service, Bundle _bundle) {
        service = _service;
        bundle = _bundle;
    }

    @Override
    public void a(String s, View view) {
    }

    @Override
    public void a(String s, View view, com.b.a.b.a.b_2 failReason) {
        service.buildNotification(bundle, null);
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        service.buildNotification(bundle, bitmap);
    }

    @Override
    public void b(String s, View view) {
        service.buildNotification(bundle, null);
    }
}
