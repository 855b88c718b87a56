/*
 * Posts the notification of the NotificationLoader it was built with once that loader's image load
 * ends. Success adds the loaded image to the notification. Failure posts it text-only and also
 * tracks a "bitmap_load_failed" event.
 */
package com.dorririx.util;

import android.graphics.Bitmap;

import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;

import analytics.sdk.events.EventHelper;

class NotificationImageCallback implements ActionCallback {

    private final NotificationLoader loader;

    NotificationImageCallback(NotificationLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(Object... args) {
        Utilities.showNotification(loader.data, null, loader.silent);
        EventHelper.trackNotificationEvent(loader.id, loader.data.getText(), AppContext.getContext(), "bitmap_load_failed", loader.data.getType());
    }

    @Override
    public void onSuccess(Object... args) {
        // The first argument must be a Bitmap; any other type throws ClassCastException here.
        Bitmap artworkBitmap = (Bitmap) args[0];
        Utilities.showNotification(loader.data, artworkBitmap, loader.silent);
    }
}
