/*
 * Static helpers shared across the app, centred on notification delivery. syncNotifications
 * replays due cached notifications silently and, when its time guards allow, fetches new ones over
 * the network. Each notification goes through processNotification, which queues a background
 * NotificationLoader to dedupe against the cache table before showNotification builds, posts and
 * tracks it. The remaining methods are standalone helpers for linkifying text, query strings and
 * JSON, input validation, relative times, ids, the keyboard and package checks. The static maps
 * and lastSyncTime are shared by every caller.
 */
package com.dorririx.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorririx.ads.R;
import com.dorririx.core.activities.DeepLinkActivity;
import com.dorririx.core.database.holder.DatabaseHolder;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.notifications.CancelNotificationBroadcastReceiver;
import com.dorririx.core.session.SessionManager;
import com.dorririx.core.tracking.ErrorLogger;
import com.dorririx.core.tracking.events.AnalyticsTracker;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.AppInfo;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.Constants2;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.util.DeviceInfo;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.FileUtils;
import com.dorririx.core.util.Foreground;
import com.dorririx.core.util.IconHelper;
import com.dorririx.core.util.LoginUserConfig;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.NetworkUtils;
import com.dorririx.core.util.NotificationSettings;
import com.dorririx.core.util.PendingCallback;
import com.dorririx.core.util.RemoteConfigHolder;
import com.dorririx.core.util.UrlParams;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.database.DBUtils.AppDatabase;
import com.dorririx.model.CachedNotification;
import com.dorririx.model.LoginUser;
import com.dorririx.model.NotificationData;
import com.dorririx.services.ServiceRegistry;
import com.dorririx.util.notification.NotificationHelper;

import analytics.sdk.events.EventHelper;
import analytics.sdk.logging.AnalyticsLogger;
import analytics.sdk.recording.AppseeHelper;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    public static boolean isWhatsAppInstalled;

  /**
   * Computed once when the class loads, from DimenUtils.displayMetrics, so those metrics must be
   * ready by then and later width changes are not seen; true when the width in pixels is under 340
   * dp converted to pixels.
   */
  public static boolean isNarrowScreen = DimenUtils.displayMetrics.widthPixels < DimenUtils.dp(340.0F);

    public static SocialWeakReferenceList weakRefs = new SocialWeakReferenceList();

    static {
        new ArrayList<>();
    }

    public enum Notification {
        PRODUCT_ON_DISCOUNT, LIKED_PRODUCT_ON_DISCOUNT, FOLLOW_3P, LIKE_2P, FOLLOW_2P, SIGNUP,
        NETWORK_USER_JOINED, COMMENT_ON_LIKER, COMMENT_ALSO_COMMENTED, COMMENT_LIST_CREATOR,
        OOS_NOTIFICATION_REQUEST, INVITE_EMAIL_JOINED, COMMENT_PRODUCT_IN_LISTS_CREATOR, COMMENT_STORY_CREATOR, BANNER
    }

    public enum ImageLoaderConfigType {
        DEFAULT, GALLERY_SMALL, SINGLE_THREAD
    }


    /**
     * Asks whether any activity in the named package accepts a plain-text ACTION_SEND; the answer
     * is both returned and stored in the static field of the same name, which stays as it is until
     * this is called again.
     */
    public static boolean isWhatsAppInstalled() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        boolean app_installed = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");

        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        isWhatsAppInstalled = list.size() > 0;
        if (list.size() > 0) {
            app_installed = true;
            isWhatsAppInstalled = true;
        } else {
            app_installed = false;
            isWhatsAppInstalled = false;
        }
        return app_installed;
    }

    public static String jsonToString(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        String json = jsonObject.toString();
        return json;
    }

    /**
     * Initializes the provided text view for showing links corresponding
     * to urls in it
     */
    public static void linkifyText(TextView textView, String text) {
        // Uses a fixed blue link color and no underline.
        linkifyWithHashtags(textView, text, Color.rgb(0x42, 0x68, 0xB2), false);
    }

    /**
     * Links two kinds of match, one pass each over formatText: web URLs, which open through
     * openUrl, and # or @ tokens, which are linked only when the lowercased token is found in the
     * local tag database. Each match is passed to CustomLinkify with its start and end offsets in
     * formatText.
     */
    public static void linkifyWithHashtags(TextView textView, String formatText, int color, boolean showUnderline) {
        // Null or empty input clears the view rather than leaving earlier text and links in place.
        if (TextUtils.isEmpty(formatText)) {
            textView.setText("");
            return;
        }

        String link;
        Pattern webLinkPattern = Patterns.WEB_URL;
        Matcher webLinkMatcher = webLinkPattern.matcher(formatText);
        while (webLinkMatcher.find()) {
            int matchStart = webLinkMatcher.start();
            int matchEnd = webLinkMatcher.end();
            String currLink = formatText.substring(matchStart, matchEnd);
            link = currLink;
            CustomLinkify.linkify(textView, link, matchStart, matchEnd, new BasicCallBack() {
                @Override
                public void onResult(CallBackSuccessCode successCode, Object data) {
                    // Uses currLink, captured for this match, rather than link, which later
                    // matches overwrite.
                    openUrl(currLink);
                }
            }, true, showUnderline, color);
        }

        // A token is # or @ followed by ASCII letters, digits, underscore, hyphen or Devanagari
        // characters (U+0900 to U+097F); in "see #sale-2 now", group 1 is "#sale-2".
        Pattern hashPattern = Pattern.compile("([#@][a-zA-Z0-9\\u0900-\\u097F_-]+)");
        Matcher linkMatcher = hashPattern.matcher(formatText);
        while (linkMatcher.find()) {
            final String tag = linkMatcher.group(1);
            int matchStart = linkMatcher.start();
            int matchEnd = linkMatcher.end();
            // Tokens with no database entry stay plain text.
            if (DatabaseHolder.getDatabase().findTag(tag.toLowerCase()) == null) {
                continue;
            }
            // finalLink holds this match's link for the click handler, because link is reassigned
            // on the next iteration.
            link = DimenUtils.toHashtagLink(tag);
            final String finalLink = link;
            CustomLinkify.linkify(textView, link, matchStart, matchEnd, new BasicCallBack() {
                @Override
                public void onResult(CallBackSuccessCode successCode, Object data) {
                    HashMap<String, String> analyticsParams = new HashMap<>();
                    analyticsParams.put("tag", tag);
                    EventHelper.logEvent("story_hashtag_click", analyticsParams);
                    LinkHandler.handle(finalLink, null);
                }
            }, true, showUnderline, color);
        }
    }

    /**
     * Makes the whole of formatText one clickable span pointing at the terms page with
     * UrlParams.tncParams appended; the pair's first and second are cast to String, so both must
     * be Strings. Setting LinkMovementMethod is what lets the TextView pass taps to the span.
     */
    public static void linkTermsAndConditions(TextView textView, String formatText, int color, boolean showUnderline) {
        Pair urlParam = UrlParams.tncParams;
        String tncLink = FileUtils.appendParams("http://www.dorririx.com/tnc", (String) urlParam.first, (String) urlParam.second);
        SpannableStringBuilder ss = new SpannableStringBuilder(formatText);
        LinkSpan clickable = new LinkSpan(tncLink, color, showUnderline) {
            @Override
            public void onClick(View v) {
                LinkOpener.openUrl(tncLink);
            }
        };
        ss.setSpan(clickable, 0, formatText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ss, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Joins entries as key=value with &, URL-encoding both sides as UTF-8 and writing a null key
     * or value as empty; {q: "a b"} gives "q=a+b". A null map gives null, an empty map gives "",
     * and entry order follows the map's key set.
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder output = new StringBuilder();
        if (params == null) {
            return null;
        }
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (output.length() > 0) {
                output.append("&");
            }
            String value = params.get(key);
            try {
                output.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                output.append("=");
                output.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return output.toString();
    }

    /**
     * Returns null for null or empty input and for malformed JSON, which is also logged, so
     * callers must check for null instead of catching.
     */
    public static JSONObject parseJson(String json) {
        JSONObject object = null;
        if (json == null || json.equals("")) return object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }

        return object;
    }

    /**
     * Splits on & and then on =, URL-decoding each key and value; a missing = gives an empty value
     * and anything after a second = is dropped, so "a=1&b&c=2=3" yields {a:"1", b:"", c:"2"}. A
     * later duplicate key overwrites an earlier one, null returns null, and "" yields one entry
     * with an empty key and an empty value.
     */
    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> params = new HashMap<String, String>() {
        };
        if (query == null) return null;
        String[] queryParams = query.split("&");
        for (String queryParam : queryParams) {
            String[] keyVal = queryParam.split("=");
            try {
                String key = URLDecoder.decode(keyVal[0], "UTF-8");
                String val = keyVal.length > 1 ? URLDecoder.decode(keyVal[1], "UTF-8") : "";
                params.put(key, val);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ErrorLogger.log(e);
            }
        }
        return params;
    }

    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Context context = AppContext.getContext();
        if (context != null) {
            Intent blogIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(blogIntent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Builds a calendar insert intent from the deep link's query: cst and cet are the begin and
     * end times, parsed as long milliseconds, ct is the title and desc the description. A missing
     * cst or cet returns silently. isDailyEvent "true" together with a non-empty eventEndCal adds
     * a daily RRULE whose UNTIL is the eventEndCal text, unchanged.
     */
    static void addCalendarEvent(String deepLink) {
        if (deepLink == null) return;
        Intent intent;
        try {
            Uri deepUri = Uri.parse(deepLink);
            // getQueryParameter throws on opaque URIs such as "mailto:x", so those return early.
            if (!deepUri.isHierarchical()) return;
            String startCal = deepUri.getQueryParameter("cst");
            String endCal = deepUri.getQueryParameter("cet");
            String calTitle = deepUri.getQueryParameter("ct");
            String isDaily = deepUri.getQueryParameter("isDailyEvent");
            String dailyEnd = deepUri.getQueryParameter("eventEndCal");
            String calDesc = deepUri.getQueryParameter("desc");

            if (startCal == null || endCal == null) {
                return;
            }

            intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(startCal))
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(endCal))
                    .putExtra(CalendarContract.Events.TITLE, calTitle)
                    .putExtra(CalendarContract.Events.DESCRIPTION, calDesc);

            if (!TextUtils.isEmpty(isDaily) && !TextUtils.isEmpty(dailyEnd)) {
                if (Boolean.parseBoolean(isDaily)) {
                    intent.putExtra(CalendarContract.Events.RRULE, "FREQ=DAILY;UNTIL=" + dailyEnd);
                }
            }
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            // A missing calendar app is ignored silently; other failures, including a non-numeric
            // cst or cet, are logged.
            if (!(e instanceof ActivityNotFoundException)) {
                ErrorLogger.log(e);
            }
        }
    }

    public static void showSoftKeyboard() {
        if (AppContext.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so calling it while the keyboard is showing
            // hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Builds and posts one notification. An image-type notification that arrives with a bitmap
     * gets a big-picture layout under a random id and is posted only when
     * NotificationSettings.sync is enabled. External-type ones are handed to NotificationHelper on
     * another thread. All others get a big-text layout under the payload's androidId, so a
     * repeated androidId replaces the earlier notification. Any exception deletes the cached copy.
     */
    public static void showNotification(NotificationData notification, Bitmap artworkBitmap, boolean silent) {
        try {
            // construct notification
            String title = Html.fromHtml(notification.getText()).toString();
            String type = notification.getType();
            Long timestamp = notification.getTimestamp();
            String id = notification.getId();
            String deepLink = notification.getDeepLink();
            String body = notification.getBody();
            // getSticky is unboxed here, so a null sticky flag throws and lands in the catch at
            // the end.
            boolean ongoing = notification.getSticky();
            // Range 0 to 999; used only as the id of big-picture notifications, so two of them
            // share an id only by chance.
            int notificationId = new Random().nextInt(1000);
            // Stays 1 if getAndroidId throws below; it is also the request code of the dismiss
            // intent.
            int androidId = 1;
            Bitmap icon;
            Uri defaultSoundUri = null;

            // A NumberFormatException from either getter turns the sound off; androidId keeps 1
            // only when its own getter was the one that threw.
            try {
                androidId = notification.getAndroidId();
                int soundFlag = notification.getSoundFlag();

                defaultSoundUri = getNotificationSound(soundFlag);
            } catch (NumberFormatException e) {
                defaultSoundUri = null;
            }

            Intent openIntent = new Intent(AppContext.getContext(), DeepLinkActivity.class);
            openIntent.setAction(Intent.ACTION_VIEW);
            openIntent.setData(Uri.parse(deepLink));
            openIntent.putExtra("deep_link", deepLink);
            openIntent.putExtra("type", type);
            openIntent.putExtra("nID", id);
            openIntent.putExtra("ntid", id);
            openIntent.putExtra("title", title);
            openIntent.putExtra("androidNotificationId", androidId);

            // Request code 0 with FLAG_UPDATE_CURRENT: an existing PendingIntent whose intent
            // matches this one by action, data and component gets its extras replaced by these.
            PendingIntent openPendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Intent fired when the notification is dismissed
            Intent dismissIntent = new Intent(AppContext.getContext(), CancelNotificationBroadcastReceiver.class);
            dismissIntent.setAction("com.dorririx.core.intent.action.NOTIFICATION_CANCEL");
            dismissIntent.putExtra("ntid", notification.getId());
            // Carries the notification id to CancelNotificationBroadcastReceiver when the user
            // dismisses it; only the big-text branch attaches it.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), androidId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // send notification based on type and data

            if (LinkHandler.TYPE_IMAGE.equals(type) && artworkBitmap != null) {
                // Reached only with the image type and a non-null bitmap; an image-type
                // notification whose bitmap failed to load goes to the last branch instead. The
                // IconHelper icon becomes the large icon, with the launcher foreground mipmap on
                // any failure.
                try {
                    icon = IconHelper.loadIcon(AppContext.getContext());
                } catch (Exception ex) {
                    icon = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.ic_launcher_foreground);
                }
                // Silent posts use the low-importance channel and, below, never get a sound.
                String channelId = silent ? "importance_low" : "default_channel";
                NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext(), channelId)
                        .setContentTitle(title)
                        .setAutoCancel(false)
                        .setOngoing(ongoing)
                        .setWhen(timestamp)
                        .setShowWhen(true)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.dorririx_icon)
                        .setLargeIcon(icon)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(openPendingIntent)
                        .setStyle(
                                new NotificationCompat.BigPictureStyle()
                                        .bigPicture(artworkBitmap)
                                        .setBigContentTitle(title)
                                        .setSummaryText(body)
                        );
                // Sound is set only for non-silent posts whose sound flag gave a URI.
                if (defaultSoundUri != null && !silent) {
                    builder.setSound(defaultSoundUri);
                }
                android.app.Notification isntance = builder.build();
                NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Only this branch is gated on the sync setting; when it is off nothing is shown,
                // but the tracking after the if-chain still runs.
                if (NotificationSettings.sync.isEnabled()) {
                    nm.notify(notificationId, isntance);
                }
            } else if (LinkHandler.TYPE_EXTERNAL.equals(notification.getType())) {
                // NotificationHelper builds this kind itself, off the calling thread, and is given
                // no bitmap.
                DimenUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.show(AppContext.applicationContext, notification, false, silent);
                    }
                });
            } else {
                try {
                    icon = IconHelper.loadIcon(AppContext.getContext());
                } catch (Exception ex) {
                    icon = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.ic_launcher_foreground);
                }

                String channelId = silent ? "importance_low" : "default_channel";
                NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext(), channelId)
                        .setSmallIcon(R.drawable.dorririx_icon)
                        .setLargeIcon(icon)
                        .setContentTitle(title)
                        .setOngoing(ongoing)
                        .setWhen(timestamp)
                        .setShowWhen(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentText(body)
                        .setAutoCancel(false)
                        .setDeleteIntent(deletePendingIntent)
                        .setContentIntent(openPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body));

                // A loaded bitmap on a non-image type replaces the app icon as the large icon.
                if (artworkBitmap != null) {
                    builder.setLargeIcon(artworkBitmap);
                }

                if (defaultSoundUri != null && !silent) {
                    builder.setSound(defaultSoundUri);
                }
                NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    // Both arms of the conditional give androidId, so these notifications are
                    // keyed by the payload's androidId.
                    nm.notify(androidId != notificationId ? androidId : notificationId, builder.build());
                }
            }
            // Runs after every branch, including a gated-off big-picture post and the asynchronous
            // external case.
            NotificationPostHandler.onPosted(AppContext.getContext());
            // Silent replays do not raise the unread count or log the "posted" analytics event,
            // but are still tracked through EventHelper below.
            if (!silent) {
                LoginUser.getInstance().notificationCount++;
                EventManager.getInstance().post(EventType.NOTIFICATION_COUNT, LoginUser.getInstance().notificationCount);
                HashMap<String, String> eventData = new HashMap<>();
                eventData.put("ty", type);
                eventData.put("notificationId", id);
                AnalyticsLogger.instance.logEvent("posted", eventData);
            }
            EventHelper.trackNotificationEvent(id, title, AppContext.getContext(), "posted", type);
            if (deepLink != null) {
                // Tracks the part after the first '?' as n_deliver for fresh posts or n_rethrow
                // for silent replays; "x?a=1" tracks "a=1", while a link with no '?' or a '?' at
                // index 0 tracks "".
                int i = deepLink.indexOf("?");
                String action = silent ? "n_rethrow" : "n_deliver";
                if (!TextUtils.isEmpty(deepLink) && i > 0 && deepLink.length() > i) {
                    DeepLinkTracker.track(action, deepLink.substring(i + 1));
                } else {
                    DeepLinkTracker.track(action, "");
                }
            }

        } catch (Exception e) {
            // Deleting the cached row lets saveIfAbsent accept the same id again on its next
            // non-silent arrival.
            if (notification.getId() != null) {
                deleteNotification(notification.getId());
            }
            e.printStackTrace();
            ErrorLogger.log(e);
        }
    }

    public static HashMap<String, Set<String>> tagSetCache = new HashMap<String, Set<String>>();
    public static HashMap<String, Set<String>> userSetCache = new HashMap<String, Set<String>>();

    public static HashMap<String, View> viewCache = new HashMap<String, View>();

    /**
     * One-shot handoff store: cacheValue puts a value and popCachedValue returns and removes it,
     * giving null for an unknown key; a key set twice before being popped keeps only the newer
     * value.
     */
    public static HashMap<String, String> pendingValues = new HashMap<String, String>();

    /**
     * Matches ten digits starting with 7, 8 or 9. They may be preceded by 91, itself after an
     * optional + or up to two zeros and before an optional dash with spaces, or by a single 0.
     * isValidPhone does not use this pattern.
     */
    public static Pattern mobilePattern = Pattern.compile("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[789]\\d{9}$");

    public static void cacheValue(String key, String value) {
        pendingValues.put(key, value);
    }

    /**
     * Entry point for each incoming notification. Null or text-less notifications are dropped
     * before any tracking. Otherwise a NotificationLoader is queued on a background thread while
     * the received events are logged here. With cleanupCache set, the cached-notification table is
     * wiped completely once it holds more than 100 rows: 101 rows clears all, 100 keeps all.
     */
    public static void processNotification(final NotificationData notification, boolean cleanupCache, final boolean silent) {
        if (notification == null) return;
        String remoteImageUrl = notification.getImageUrl();
        final String id = notification.getId();
        if (TextUtils.isEmpty(notification.getText())) {
            return;
        }
        // Queued before the analytics calls below, so showing and logging are not ordered relative
        // to each other.
        DimenUtils.runInBackground(new NotificationLoader(id, silent, notification, remoteImageUrl));
        Log.d("notification json = ", notification.toString());
        EventHelper.registerNotificationType(AppContext.getContext(), notification.getType());
        EventHelper.trackNotificationEvent(id, notification.getText(), AppContext.getContext(), "received", notification.getType());
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("ty", notification.getType());
        eventData.put("notificationId", id);
        AnalyticsLogger.instance.logEvent("received", eventData);
        if (cleanupCache) {
            DimenUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    int size = AppDatabase.Companion.get(AppContext.getContext()).cacheDao().getSize();
                    if (size > 100) {
                        AppDatabase.Companion.get(AppContext.getContext()).cacheDao().clearAll();
                    }
                }
            });
        }
    }

    /**
     * Adds "_cts" to params, holding AppInfo.encode of {"ts": current epoch milliseconds}; the GMT
     * calendar does not change the value, since epoch milliseconds do not depend on a zone. params
     * must be non-null and mutable.
     */
    public static void addTimestamp(Map<String, String> params) {
        Calendar calendar = Calendar.getInstance((TimeZone.getTimeZone("GMT")));
        long ts = calendar.getTimeInMillis();

        JSONObject tsObject = new JSONObject();
        try {
            tsObject.put("ts", ts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("_cts", AppInfo.encode(tsObject.toString()));
    }

    public static void initServices(Context context) {
        ServiceRegistry.getInstance().init(context);
    }


    /**
     * Uppercases only the first character and keeps the rest as is, so "aBC" gives "ABC"; null and
     * "" come back unchanged.
     */
    public static String capitalizeFirst(String value) {
        if (value != null && !value.isEmpty()) {
            if (value.length() == 1) {
                return value.toUpperCase();
            }
            value = value.substring(0, 1).toUpperCase() + value.substring(1, value.length());
        }
        return value;
    }

    /*
* Changes the input to proper title case
* @param inputString Input in any case, with spaces between words
* @returns String with proper title case called on it
*/
    public static String toTitleCase(String inputString) {
        if (inputString == null) {
            return null;
        }
        String returnString;
        // Lowercases everything, then uppercases the first letter at the start and after
        // whitespace, '.' or an apostrophe, so "ab'cd EF" becomes "Ab'Cd Ef". Digits do not reset
        // the flag, so "1st" becomes "1St".
        char[] charArray = inputString.toLowerCase().toCharArray();
        boolean foundSpace = false;
        for (int i = 0; i < charArray.length; i++) {
            if (!foundSpace && Character.isLetter(charArray[i])) {
                charArray[i] = Character.toUpperCase(charArray[i]);         // Capitalize first letter if a letter but not after a space or apostrophe
                foundSpace = true;                                    // We are now not at a space
            } else if (Character.isWhitespace(charArray[i]) || charArray[i] == '.' || charArray[i] == '\'') {
                foundSpace = false;                                   // we are now at a space
            }
        }
        returnString = String.valueOf(charArray);
        return returnString;
    }

    /**
     * Returns true and calls saveNotification when no cached row has this id, and false when one
     * exists. True does not guarantee a row was written, because saveNotification skips
     * notifications without an id or sticky flag.
     */
    public static boolean saveIfAbsent(final String pushNotificationId, NotificationData notification) {
        CachedNotification cNotif = AppDatabase.Companion.get(AppContext.getContext()).cacheDao().findById(pushNotificationId);
        if (cNotif == null) {
            saveNotification(notification);
            return true;
        }
        return false;
    }

    private static void saveNotification(NotificationData notification) {
        // Only notifications with a non-empty id and a non-null sticky flag are cached; others are
        // skipped without notice.
        if (!TextUtils.isEmpty(notification.getId()) && notification.getId() != null && notification.getSticky() != null) {
            CachedNotification notif = new CachedNotification(notification.getId(), notification.getTimestamp(), notification.getSticky(), notification.getAndroidId(), notification);
            AppDatabase.Companion.get(AppContext.getContext()).cacheDao().insert(notif);
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static final boolean isValidPhone(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    public static boolean isValidName(String target) {
        // The whole string must be one or more letters of any script, spaces, dots, apostrophes or
        // hyphens; "" fails, and target must not be null.
        Pattern p = Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher m = p.matcher(target);
        return m.find();
    }

    /**
     * All three parts must be non-empty. The joined string must get past the non-lenient
     * formatter. Then a non-lenient Calendar is set from the numbers, and getTime rejects
     * impossible dates, so day "31", month "2", year "2020" returns false.
     */
    public static boolean isValidDate(String day, String month, String year) {
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(year)) {
            String strDate = month + "/" + day + "/" + year;
            if (TextUtils.isEmpty(strDate)) {
                return false;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("mm/dd/yyyy");
            sdf.setLenient(false);
            Calendar calender = null;
            try {
                Date date = sdf.parse(strDate);
                calender = Calendar.getInstance();
                calender.setLenient(false);
                calender.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            try {
                Date date = calender.getTime();
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps per-tip counters as one JSON object in shared preferences under tip_card_data, shaped
     * {tipId: {"count": n}}; a tip's first call stores 1. Stored text that is not valid JSON makes
     * the call do nothing, silently.
     */
    public static void incrementTipCount(String tipId) {
        if (tipId == null) return;
        String tipCardsJsonStr = SharedPrefHelper.instance.get("tip_card_data", new JSONObject().toString());
        try {
            JSONObject tipCardsJson = new JSONObject(tipCardsJsonStr);
            JSONObject tipJson = tipCardsJson.optJSONObject(tipId);
            if (tipJson == null) {
                tipCardsJson.put(tipId, new JSONObject().put("count", 1));
            } else {
                int count = tipJson.optInt("count", 0);
                count++;
                tipJson.put("count", count);
                tipCardsJson.put(tipId, tipJson);
            }
            SharedPrefHelper.instance.put("tip_card_data", tipCardsJson.toString());
            Log.d("tipcard", tipCardsJson.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Formats elapsed time in coarse buckets of whole minutes. Under one minute gives "0s", 2 to
     * 44 give "N m", and the larger buckets divide with integer division, so 100 minutes gives
     * "1h" and 3000 gives "2d". Future dates and non-positive times also give "0s"; null gives
     * null.
     */
    public static String timeAgo(Date date) {
        if (date == null) return null;
        long when = date.getTime();
        if (when > currentDate().getTime() || when <= 0) return "0s";

        int mins = minutesSince(when);
        if (mins == 0) {
            return mins + "s";
        } else if (mins == 1) {
            return "1m";
        } else if (mins >= 2 && mins <= 44) {
            return mins + " m";
        } else if (mins >= 45 && mins <= 89) {
            return "1h";
        } else if (mins >= 90 && mins <= 1439) {
            return Math.round(mins / 60) + "h";
        } else if (mins >= 1440 && mins <= 2519) {
            return "1d";
        } else if (mins >= 2520 && mins <= 43199) {
            return Math.round(mins / 1440) + "d";
        } else if (mins >= 43200 && mins <= 86399) {
            return "1 month";
        } else if (mins >= 86400 && mins <= 525599) {
            return Math.round(mins / 43200) + " months";
        } else if (mins >= 525600 && mins <= 655199) {
            return "1y";
        } else {
            return Math.round(mins / 525600) + "y";
        }
    }

    public static Date currentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Absolute difference in whole minutes, truncated: 119,999 ms counts as 1.
     */
    private static int minutesSince(long then) {
        long now = currentDate().getTime();
        return Math.round(Math.abs(now - then) / 1000 / 60);
    }

    /**
     * Writes the current epoch milliseconds in base 62 over the 62-character alphabet, least
     * significant digit first: a value of 62 would give "AB" (62 mod 62 = 0 gives 'A', then 1
     * gives 'B'). Two calls in the same millisecond return the same string.
     */
    public static String generateUniqueId() {
        long number = System.currentTimeMillis();
        String alphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";//52+10
        StringBuilder sb = new StringBuilder("");
        while (number > 0) {
            sb.append(alphabets.charAt((int) (number % 62)));
            number = number / 62;
        }
        return sb.toString();
    }

    /**
     * Removes the cached row for this id if there is one; lookup or delete failures are logged,
     * not thrown.
     */
    public static void deleteNotification(String notificationId) {
        try {
            CachedNotification notif = AppDatabase.Companion.get(AppContext.getContext()).cacheDao().findById(notificationId);
            if (notif != null) {
                AppDatabase.Companion.get(AppContext.getContext()).cacheDao().delete(notif);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Cancels each non-null callback registered for trigger, empties that list and removes the
     * key; an absent trigger does nothing. The list is cleared in place, so other holders of it
     * see it empty.
     */
    public static void clearCallbacks(Map<Integer, List<PendingCallback>> requests, Integer trigger) {
        List<PendingCallback> callbacks = requests.get(trigger);
        if (callbacks == null) return;
        for (PendingCallback callback : callbacks) {
            if (callback != null) {
                callback.cancel();
            }
        }
        callbacks.clear();
        if (callbacks == null) return;
        for (PendingCallback callback : callbacks) {
            if (callback != null) {
                callback.cancel();
            }
        }
        callbacks.clear();
        requests.remove(trigger);
    }

    /**
     * Does nothing below Lollipop. Otherwise it reads remote config, copies creation_icon into
     * shared preferences, and turns on AppseeHelper when enable_appsee is set or when users_appsee
     * contains the logged-in user id or the device id as a plain substring. Finally it sets the
     * session user id from LoginUserConfig, falling back to the device id.
     */
    public static void setupAnalytics() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        FirebaseRemoteConfig remoteConfig = RemoteConfigHolder.getInstance().getConfig();
        boolean simpleEnable = remoteConfig.getBoolean("enable_appsee");
        String appseeUsersString = remoteConfig.getString("users_appsee");
        String creationURL_excessBuild = remoteConfig.getString("creation_icon");
        SharedPrefHelper.instance.put("creation_icon", creationURL_excessBuild);

        boolean enable = simpleEnable;
        if (!enable && appseeUsersString != null &&
                (LoginUser.getInstance().getUserId() != null && appseeUsersString.contains(LoginUser.getInstance().getUserId()) ||
                        appseeUsersString.contains(DeviceInfo.getInstance().getDeviceId()))) {
            enable = true;
        }
        AppseeHelper.setEnabled(enable);

        String logoutUserId = LoginUserConfig.getInstance().getUserId();
        String preLoginUserId = logoutUserId == null ? DeviceInfo.getInstance().getDeviceId() : logoutUserId;
        SessionManager.instance.setUserId(preLoginUserId);

    }

    /**
     * Both null gives a new empty array, and exactly one null returns the other array itself, not
     * a copy. Otherwise a new array holds array1's elements followed by array2's.
     */
    public static JSONArray concatArrays(JSONArray array1, JSONArray array2) throws JSONException {
        if (array1 == null && array2 == null) {
            return new JSONArray();
        } else if (array2 == null) {
            return array1;
        } else if (array1 == null) {
            return array2;
        }
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < array1.length(); i++) {
            newArray.put(array1.get(i));
        }
        for (int i = 0; i < array2.length(); i++) {
            newArray.put(array2.get(i));
        }
        return newArray;
    }

    /**
     * Process-wide time of the last network fetch, used by syncNotifications as a 60-second guard;
     * it starts at 0 in each new process.
     */
    private static long lastSyncTime = 0;

    /**
     * Replays due cached notifications, then may fetch new ones. The replay runs in the background
     * on every call that passes the language check. The fetch is skipped when the stored last sync
     * is within the configured fetch interval. Otherwise the next run is scheduled 10 seconds out,
     * and then an in-memory guard skips fetches within 60 seconds of this process's last one.
     */
    public static void syncNotifications(final Context context, boolean fromAdapter) {
        // Lets background callers supply the context before AppContext has been set.
        if (AppContext.getContext() == null) {
            AppContext.setContext(context);
        }
        if (LanguageUtils.isLanguageNotSet()) {
            return;
        }
        DimenUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Each due notification is re-posted silently and without a cache trim; the
                // resumeNotif entry is deleted from the cache first, so later syncs will not
                // return it again.
                List<CachedNotification> notifications = AppDatabase.Companion.get(context).cacheDao().getPending(System.currentTimeMillis());
                for (int i = 0; i < notifications.size(); i++) {
                    CachedNotification cNotif = notifications.get(i);
                    if (cNotif.getNotification().getId().equals("resumeNotif")) {
                        AppDatabase.Companion.get(context).cacheDao().delete(cNotif);
                    }
                    processNotification(cNotif.getNotification(), false, true);
                }
            }
        });
        if (NotificationSettings.sync.getLastSyncTime() != 0
                && (System.currentTimeMillis() - NotificationSettings.sync.getLastSyncTime()) < NotificationSettings.sync.getFetchInterval()) {
            return;
        }
        // Scheduling comes before the 60-second guard, so a quick second call still reschedules
        // without fetching.
        new SyncScheduler().schedule(context, 10000L);
        if (lastSyncTime != 0 && (System.currentTimeMillis() - lastSyncTime) <= 60000) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("triggered", "true");
        if (!Foreground.get(context).isForeground()) {
            b.putBoolean("inBackGround", true);
        }
        if (fromAdapter) {
            b.putBoolean("isAdapter", true);
        }
        // Set before the request is sent, so the 60-second guard also covers a fetch that is still
        // running or later fails.
        lastSyncTime = System.currentTimeMillis();
        // The trigger event is logged only when track_notification is true in remote config, while
        // the response events below are always logged.
        if (RemoteConfigHolder.getInstance().getConfig().getBoolean("track_notification")) {
            AnalyticsTracker.instance.logEvent("AlarmManagerTrigger", b);
        }
        Logger.log("IvaAPP -&gt;", "onPerformSync ready for network call");
        NetworkUtils.fetch(NotificationSettings.sync.getSyncUrl(), new NetworkUtils.ResponseCallback() {
            @Override
            public void onResponse(int response, String data) {
                try {
                    // An empty body is logged as an error and returns with no response event;
                    // malformed JSON logs r_code json_exp in the catch below.
                    if (TextUtils.isEmpty(data)) {
                        ErrorLogger.log(new Exception("Null response of notification pull"));
                        return;
                    }
                    JSONObject jsonResponse = new JSONObject(data);
                    JSONObject dataObj = jsonResponse.optJSONObject("data");
                    if (dataObj == null) return;

                    // nfd is the new fetch delay, and the -1 default leaves it unchanged. npu is
                    // the push user, gsc the response code reported to analytics, and sn the sound
                    // switch, which is stored even when notifs is empty.
                    long delay = dataObj.optLong("nfd", -1);
                    String pushUser = dataObj.optString("npu");
                    String responseCode = jsonResponse.optString("gsc", "");

                    boolean soundOn = dataObj.optBoolean("sn", false);
                    NotificationSettings.sync.setSoundOn(soundOn);

                    JSONArray notificationsArray = dataObj.optJSONArray("notifs");
                    if (notificationsArray != null && notificationsArray.length() > 0) {
                        for (int i = 0; i < notificationsArray.length(); i++) {
                            JSONObject jsonObject = notificationsArray.optJSONObject(i);
                            NotificationData notification = new NotificationData.Builder(jsonObject).build();
                            // Only the last notification of the batch asks for the cache trim, so
                            // the size check runs once per response; all are non-silent and
                            // therefore deduped by id.
                            processNotification(notification, i == notificationsArray.length() - 1, false);
                        }
                        // The stored sync time moves only when the response carried notifications,
                        // so an empty response leaves the fetch-interval guard where it was.
                        NotificationSettings.sync.setLastSyncTime(System.currentTimeMillis());
                    }

                    if (delay != -1) {
                        NotificationSettings.sync.setFetchDelay(delay);
                    }
                    if (!TextUtils.isEmpty(pushUser)) {
                        NotificationSettings.sync.setPushUser(pushUser);
                    }
                    Bundle b = new Bundle();
                    b.putString("r_code", responseCode);
                    AnalyticsTracker.instance.logEvent("AlarmManagerResponse", b);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Bundle b = new Bundle();
                    b.putString("r_code", "json_exp");
                    AnalyticsTracker.instance.logEvent("AlarmManagerResponse", b);
                }
            }

            @Override
            public void onError(int code, NetworkUtils.NetworkException exception) {
                // Network failures report r_code io_exp and leave the sync settings and the stored
                // sync time unchanged.
                Logger.log("IvaAPP response = ", code + " " + exception.getMessage());
                Bundle b = new Bundle();
                b.putString("r_code", "io_exp");
                AnalyticsTracker.instance.logEvent("AlarmManagerResponse", b);
            }
        });
        // When the s_t_o preference is set, it is cleared and a single Sync_Unique event is
        // logged.
        if (SharedPrefHelper.instance.get("s_t_o", false)) {
            SharedPrefHelper.instance.put("s_t_o", false);
            Bundle uniqueBundle = new Bundle();
            AnalyticsTracker.instance.logEvent("Sync_Unique", uniqueBundle);
        }


    }

    public static String popCachedValue(String key) {
        String value = pendingValues.get(key);
        pendingValues.remove(key);
        return value;
    }

    /**
     * Returns the first non-loopback address of the wanted family, in interface enumeration order,
     * and tells IPv4 apart by the absence of ':'. IPv6 results lose any zone suffix from '%' on,
     * such as "%wlan0", and are uppercased; errors or no match give "".
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Flag 0 means no sound; every other value, unknown ones included, selects the system default
     * notification sound.
     */
    private static Uri getNotificationSound(int soundFlag) {
        Uri defaultSoundUri = null;
        switch (soundFlag) {
            case 0:
                defaultSoundUri = null;
                break;
            case 1:
            default:
                defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        return defaultSoundUri;
    }

    /**
     * Converts with the current display density and truncates toward zero; AppContext must be set.
     */
    public static int dpToPx(int dp) {
        Resources r = AppContext.getContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Takes the uppercased first character of each of the first two space-separated tokens.
     * Splitting on single spaces leaves empty tokens, so "ab  cd" yields only "A": the empty
     * second token is skipped and "cd" is the third. Null, empty or blank names give "R".
     */
    public static String initials(String name) {
        String initials = "";
        if (!TextUtils.isEmpty(name)) {
            name = name.trim();
        }
        if (!TextUtils.isEmpty(name)) {
            String[] nameArray = name.split(" ");
            for (int i = 0; nameArray.length > 0 && i < nameArray.length; i++) {
                if (i < 2 && nameArray[i].length() > 0) {
                    initials = initials + ("" + nameArray[i].charAt(0)).toUpperCase();
                }
            }
        } else {
            initials = "R";
        }
        return initials;
    }

    public static void hideKeyboard(View view) {
        if (view != null && AppContext.getContext() != null) {
            ((InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks PackageManager for the package; NameNotFoundException means not installed, and any
     * other runtime failure is also reported as false.
     */
    public static boolean isPackageInstalled(String s) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        boolean pkgInstalled = false;
        try {
            pm.getPackageInfo(s, PackageManager.GET_META_DATA);
            pkgInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        } catch (RuntimeException e) {
            // Ignore
        }
        return pkgInstalled;

    }

    /**
     * Removes the three scheme prefixes wherever they occur, then one leading slash. Text already
     * starting with the site host is returned as is; anything else is prefixed with
     * Constants2.baseUrl, so "/p/1" becomes Constants2.baseUrl + "p/1". url must not be null.
     */
    public static String stripUrlPrefix(String url) {
        url = url.replace("http://", "");
        url = url.replace("https://", "");
        url = url.replace("dorririx://", "");
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        if (url.startsWith("www.dorririx.com") || url.startsWith("dorririx.com")) {
            return url;
        }
        return Constants2.baseUrl + url;
    }
}
