/*
 * Turns incoming GCM messages into user-visible notifications. GcmBroadcastReceiver starts this
 * service with a wake lock, and onHandleIntent passes usable extras to prepareNotification. That
 * method picks an image URL from the "image" extra or the "ni" JSON. When a URL is found, it
 * starts an async load whose ImageLoadListener calls buildNotification back; otherwise it calls
 * buildNotification directly. buildNotification filters by message type and either posts a
 * notification or, while MainActivity is resumed, hands the data to FragmentNavigator. Handling
 * ends with completeWakefulIntent, which releases the wake lock for currentIntent.
 */
package com.dorririx.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.b.a.b.g_2;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorririx.Activities.DeepLinkActivity;
import com.dorririx.Activities.MainActivity;
import com.dorririx.android.R;
import com.dorririx.campaign.AppEventTracker;
import com.dorririx.content.Session2;
import com.dorririx.screens.ProfileFragment;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.NotificationRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {


    /**
     * Every post uses this one static id, so each new notification replaces the one still on
     * screen.
     */
    public static int notificationId = 1;

    /**
     * The intent that completeWakefulIntent releases. It is reassigned at the start of each
     * onHandleIntent and read later, possibly from the image listener's callback.
     */
    Intent currentIntent;

    private NotificationManager notificationManager;
    private boolean busy;
    /**
     * The only "ty" values buildNotification will show; any other type is tracked as received but
     * never posted.
     */
    private final String[] notificationTypes = {NotificationRouter.like2pType, NotificationRouter.commentStoryCreatorType, NotificationRouter.commentProductInListsCreatorType,
            NotificationRouter.commentListCreatorType, NotificationRouter.commentOnLikerType, NotificationRouter.follow2pType, NotificationRouter.productOnDiscountType,
            NotificationRouter.oosNotificationRequestType, NotificationRouter.follow3pType, NotificationRouter.commentAlsoCommentedType, NotificationRouter.networkUserJoinedType,
            NotificationRouter.inviteEmailJoinedType, NotificationRouter.signupType, NotificationRouter.likedProductOnDiscountType, NotificationRouter.bannerType, NotificationRouter.walletType};


    /**
     * IntentService uses this name for its worker thread; intents are handled one at a time on
     * that thread.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        currentIntent = intent;
        busy = false;

        // With no intent there is nothing to show, so the wake lock is released at once.
        if (intent == null) {
            completeWakefulIntent();
            return;
        }

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (extras == null || extras.isEmpty()) {  // has effect of unparcelling Bundle
            completeWakefulIntent();
            return;
        }

        // The error and deleted branches release the wake lock here, right after
        // prepareNotification returns.
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            prepareNotification(extras);
            completeWakefulIntent();
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            prepareNotification(extras);
            completeWakefulIntent();
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            // The normal message branch does not release here: buildNotification does it at its
            // end, which may be later, from the image load callback.
            prepareNotification(extras);
        }

    }


    /**
     * Reads title, "ni" and "image" from the extras, records the "received" event, picks the image
     * URL, and then either loads the image before building or builds at once.
     */
    private void prepareNotification(Bundle extras) {

        String title = extras.getString("title", "");
        String ni = extras.getString("ni", "");
        String targetImage = extras.getString("image", "");

        // Tracked before any type check, so even messages buildNotification later rejects count as
        // received.
        AppEventTracker.trackPushNotification(extras.getString("nID", ""), title, getApplicationContext(), "received");

        JSONObject niObj = null;
        if (!"".equals(ni)) {
            try {
                // Malformed "ni" JSON leaves niObj null, so the "image" extra stays the target.
                niObj = new JSONObject(ni);
            } catch (JSONException e) {
            }

            if (niObj != null) {
                String imgPre = niObj.optString("imgPre", "");
                String px30 = niObj.optString("30x30", "");
                String px50 = niObj.optString("50x50", "");
                String px100 = niObj.optString("100x100", "");

                // The checks run in the order 100, 50, 30, so the last size present wins. With
                // imgPre "p" and 30x30 "x" the result is "p_30x30x.png", whatever the other two
                // hold.
                if (!"".equals(imgPre) && !"".equals(px100)) {
                    targetImage = imgPre + "_100x100" + px100 + ".png";
                }

                if (!"".equals(imgPre) && !"".equals(px50)) {
                    targetImage = imgPre + "_50x50" + px50 + ".png";
                }

                if (!"".equals(imgPre) && !"".equals(px30)) {
                    targetImage = imgPre + "_30x30" + px30 + ".png";
                }

            }
        }

        // An empty target means no image step: the notification is built straight away with a null
        // bitmap.
        if (!"".equals(targetImage)) {
            // When g_2.a().b() returns false, AppHelper.initImageLoader runs first with the
            // application context.
            if (!g_2.a().b()) {
                AppHelper.initImageLoader(getApplicationContext());
            }
            // The listener keeps this service and the extras so that each of its callbacks can
            // finish with buildNotification.
            g_2.a().a(targetImage, new ImageLoadListener(GCMNotificationIntentService.this, extras));
        } else {
            buildNotification(extras, null);
        }
    }

    /**
     * Builds and posts, or forwards in-app, one message, and then releases the wake lock. The
     * image may be null when loading failed or was skipped.
     */
    public void buildNotification(Bundle extras, Bitmap image) {

        // HTML is stripped for the custom layout, the intent extras and the "posted" event; the
        // banner branch reads the raw title again.
        String title = Html.fromHtml(extras.getString("title", "")).toString();
        String type = extras.getString("ty", "");
        String nID = extras.getString("nID", "");

        Boolean typeExists = false;
        for (int i = 0; i < notificationTypes.length; i++) {
            if (type.equals(notificationTypes[i]))
                typeExists = true;
        }
        // Unsupported types return without posting anything, but still call
        // completeWakefulIntent.
        if (typeExists) {
            String redirectLink = extras.getString("redirectLink", "");
            String collapseKey = extras.getString("collapse_key", "");

            // Tapping opens DeepLinkActivity with the redirect link both as the intent data and as
            // the "deep_link" extra, along with type, nID and title.
            Intent intent = new Intent(this, DeepLinkActivity.class);
            intent.setAction(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(redirectLink));
            intent.putExtra("deep_link", redirectLink);
            intent.putExtra("type", type);
            intent.putExtra("nID", nID);
            intent.putExtra("title", title);

            // Request code 0 with FLAG_UPDATE_CURRENT means that two messages with the same
            // redirect link share one PendingIntent, and the later one's extras replace the
            // earlier ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The big-picture path needs both the banner type and a loaded bitmap; a banner whose
            // image failed falls through to the custom layout.
            if (NotificationRouter.bannerType.equals(type) && image != null) {
                title = extras.getString("title", "");
                String text = extras.getString("text", "");

                Bitmap launcherBitmap;
                try {
                    // Any exception here falls back to the bundled action-bar icon, so the large
                    // icon is never left unset by this step.
                    launcherBitmap = AppHelper.getLauncherBitmap(this);
                } catch (Exception tx) {
                    launcherBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dorririx_icon_action_bar);
                }


                Notification notification = null;
                // ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and up get build() with
                // BigPictureStyle and high priority. Older devices get getNotification() with no
                // expanded image.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    notification = new Notification.Builder(this)
                            .setContentTitle(title)
                            .setAutoCancel(true)
                            .setContentText(text)
                            .setSmallIcon(R.drawable.dorririx_icon)
                            .setLargeIcon(launcherBitmap)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setStyle(new Notification.BigPictureStyle()
                                    .bigPicture(image)
                                    .setBigContentTitle(title)
                                    .setSummaryText(text)).build();
                } else {
                    notification = new Notification.Builder(this)
                            .setContentTitle(title)
                            .setAutoCancel(true)
                            .setContentText(text)
                            .setSmallIcon(R.drawable.dorririx_icon)
                            .setLargeIcon(launcherBitmap)
                            .setContentIntent(pendingIntent).getNotification();
                }

                // While MainActivity.resumed is true, nothing is posted: the extras and bitmap go
                // to FragmentNavigator.showImageEditFragment instead.
                if (!MainActivity.resumed) {
                    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notification);
                }

                else {
                    FragmentNavigator.showImageEditFragment(extras, image);
                }
            } else {
                // The two-argument setSmallIcon passes level 4 along with the icon resource.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.dorririx_icon, 4)
                                .a(true).a(pendingIntent);

                RemoteViews remoteViews = new RemoteViews(getPackageName(),
                        R.layout.custom_notification);

                // The heading is a fixed string; the stripped message title becomes the body text.
                remoteViews.setTextViewText(R.id.notification_title, "Lumora");
                remoteViews.setTextViewText(R.id.notification_text, title);

                if (image == null) {
                    // Without a bitmap, the launcher icon fills the image slot.
                    remoteViews.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
                } else {
                    remoteViews.setImageViewBitmap(R.id.notification_image, image);
                }

                if (!MainActivity.resumed) {
                    // The remote views are attached to the builder before mBuilder.a() produces
                    // the object passed to notify.
                    mBuilder.a(remoteViews);
                    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, mBuilder.a());
                }
                else {
                    FragmentNavigator.showImageEditFragment(extras, image);
                }
            }


            // Refreshes the profile's notification list only when a context exists and Session2
            // holds a fragment reference that still returns a fragment.
            if (FragmentNavigator.getContext() != null && Session2.fragmentRef != null) {
                ProfileFragment fragment = Session2.fragmentRef.get();
                if (fragment != null)
                    fragment.reloadNotifications();
            }
            // Recorded in both the posted and the in-app paths. In the banner path the title sent
            // is the raw one reassigned above.
            AppEventTracker.trackPushNotification(nID, title, getApplicationContext(), "posted");

        }
        completeWakefulIntent();


    }


    /**
     * Releases the wake lock that startWakefulService took for currentIntent; it must run once
     * handling is over, or the device stays awake.
     */
    public void completeWakefulIntent() {
        GcmBroadcastReceiver.completeWakefulIntent(currentIntent);

    }

}
