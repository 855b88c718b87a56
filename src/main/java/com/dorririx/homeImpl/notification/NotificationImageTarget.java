/*
 * Loads a chain of image URLs through Glide into a notification's RemoteViews, then posts the
 * notification when the chain ends. Each bitmap that loads fills the next image view of the first
 * RemoteViews, and the first such bitmap also fills the thumbnail of the second. Each failure
 * skips to the next URL. imageIndex counts URLs tried and bitmapIndex counts bitmaps placed. Every
 * follow-up load is posted to the main thread and reuses this same target. Nothing in this class
 * requests the first image.
 */
package com.dorririx.homeImpl.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.extentions.BundleExtensions;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.util.ActivityLifecycleTracker;
import com.dorririx.common.utils.DimensionUtils;

import analytics.Logger;

import app.analytics4.AnalyticsTracker;

import java.util.ArrayList;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Bitmap target which sets each loaded bitmap on the provided RemoteViews and then shows the
 * provided notification on the system NotificationManager once no further image is to be loaded.
 */


public class NotificationImageTarget extends SimpleTarget<Bitmap> {

    private final Context context;
    private final NotificationCompat.Builder builder;
    private final RemoteViews[] remoteViews;
    private final int notificationId;
    private final int[] imageViewIds;
    private final ArrayList<String> urls;
    /**
     * Index into urls of the next URL to request. It advances on both success and failure, so it
     * can run ahead of bitmapIndex.
     */
    private int imageIndex = 0;
    private final int thumbViewId;
    private final boolean suppressWhenIdle;
    /**
     * Number of bitmaps placed so far, which is also the next free slot in imageViewIds.
     * showNotification compares it against 3.
     */
    private int bitmapIndex = 0;
    private Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    /**
     * @param remoteViews Two RemoteViews. The first receives all images, the second only the first one
     * @param suppressWhenIdle If set, no notification is shown while the app is in the foreground
     */
    public NotificationImageTarget(Context context, RemoteViews[] remoteViews, int[] imageViewIds,
        NotificationCompat.Builder builder, int notificationId, ArrayList<String> urls, int thumbViewId, boolean suppressWhenIdle) {
        // Defaults the requested bitmap size to 80dp wide by 110dp high.
        this(context, remoteViews, imageViewIds, DimensionUtils.dpToPx(80), DimensionUtils.dpToPx(110), builder, notificationId, urls, thumbViewId, suppressWhenIdle);
    }

    /**
     * @param remoteViews Two RemoteViews. The first receives all images, the second only the first one
     * @param suppressWhenIdle If set, no notification is shown while the app is in the foreground
     */
    public NotificationImageTarget(Context context, RemoteViews[] remoteViews, int[] imageViewIds, int width, int height,
            NotificationCompat.Builder builder, int notificationId, ArrayList<String> urls, int thumbViewId, boolean suppressWhenIdle) {
        super(width, height);
        if (context == null) {
            throw new NullPointerException("Context must not be null!");
        }
        if (builder == null) {
            throw new NullPointerException("Notification object can not be null!");
        }
        if (remoteViews == null) {
            throw new NullPointerException("RemoteViews object can not be null!");
        }
        this.context = context;
        this.imageViewIds = imageViewIds;
        this.builder = builder;
        this.notificationId = notificationId;
        this.remoteViews = remoteViews;
        this.urls = urls;
        this.thumbViewId = thumbViewId;
        this.suppressWhenIdle = suppressWhenIdle;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // The failed URL is skipped, not retried: with urls [a, b], a failure on a moves
        // imageIndex to 1, so b is requested next.
        imageIndex++;
        if (urls == null) {
            showNotification();
        } else if (imageIndex >= urls.size()) {
            showNotification();
        } else {
            // Defers the next Glide request to the main thread instead of issuing it from inside
            // this callback.
            BackgroundExecutor.postToMain(this::retryCurrentImage);
        }
    }

    private void retryCurrentImage() {
        String url = urls.get(imageIndex);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(this);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A bitmap that arrives after every slot is filled places nothing and only posts the
        // notification again.
        if (bitmapIndex >= imageViewIds.length) {
            showNotification();
            return;
        }
        remoteViews[0].setImageViewBitmap(imageViewIds[bitmapIndex], resource);

        // Only the first bitmap that loads reaches the thumbnail view, even when earlier URLs
        // failed.
        if(bitmapIndex == 0)
            remoteViews[1].setImageViewBitmap(thumbViewId, resource);

        bitmapIndex++;
        imageIndex++;
        // Example: urls [a, b, c], three image views, and a fails, so imageIndex becomes 1. b
        // loads: bitmapIndex 1, imageIndex 2. c loads: bitmapIndex 2, imageIndex 3. imageIndex now
        // equals urls.size(), so the notification is shown with two images.
        if (bitmapIndex == imageViewIds.length
                || urls == null || imageIndex >= urls.size()) {
            showNotification();
        } else {
            BackgroundExecutor.postToMain(this::loadNextImage);
        }
    }

    private void loadNextImage() {
        String url = urls.get(imageIndex);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(this);
    }

    private void showNotification() {
        // With suppressWhenIdle set and the app in the foreground, nothing is posted and no
        // analytics event is logged.
        if(ActivityLifecycleTracker.getInstance(FragmentUtils.appContext).isForeground() && suppressWhenIdle) return;
        try {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Fewer than three placed bitmaps drop the custom expanded layout, so the two-image
            // example above is shown without it.
            if(bitmapIndex < 3)
                builder.setCustomBigContentView(null);
            final Notification notification = builder.build();
            notificationManager.notify(notificationId, notification);

            // After a successful notify, logs a ResumeNotification event with thrown set to true
            // to both analytics channels. An IllegalStateException from build or notify skips
            // this, and the exception is logged instead.
            Bundle bundle = new Bundle();

            bundle.putString("thrown", "true");
            AnalyticsTracker.INSTANCE.logBundleEventSecondary("ResumeNotification", bundle);
            AnalyticsTracker.INSTANCE.logMapEvent("ResumeNotification", BundleExtensions.toMap(bundle));

        } catch (IllegalStateException ise){
            logger.logException(ise);
        }
    }
}
