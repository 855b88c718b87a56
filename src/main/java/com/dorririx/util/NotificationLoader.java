/*
 * Runs off the main thread to post one notification. A non-silent notification is shown only when
 * saveIfAbsent finds no cached row with its id and so saves it, which deduplicates repeats. A
 * silent one skips that check. With an image URL, posting is handed to NotificationImageCallback
 * after ImageUtilKt.loadImage; otherwise it is posted text-only at once.
 */
package com.dorririx.util;

import android.text.TextUtils;

import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.model.NotificationData;

final class NotificationLoader implements Runnable {
    final String id;
    final boolean silent;
    final NotificationData data;
    final String imageUrl;

    NotificationLoader(String id, boolean silent, NotificationData notification,
                              String remoteImageUrl) {
        this.id = id;
        this.silent = silent;
        this.data = notification;
        this.imageUrl = remoteImageUrl;
    }

    @Override
    public void run() {
        // A null or empty id drops the notification, since it can be neither checked against nor
        // saved to the cache.
        if (!TextUtils.isEmpty(id)) {
            boolean isSaved = false;
            if (!silent) {
                isSaved = Utilities.saveIfAbsent(id, data);
            }
            if (silent || isSaved) {
                if (!"".equals(imageUrl) && imageUrl != null) {
                    ImageUtilKt.loadImage(imageUrl, new NotificationImageCallback(this));
                } else {
                    Utilities.showNotification(data, null, silent);
                }
            }
        }
    }
}
