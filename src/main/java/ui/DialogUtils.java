package ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.fragment.app.Fragment;

import com.dorririx.common.baseui.DecorViewDialog;
import com.dorririx.common.constants.ShareOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.login2.SignUpHandler;
import callbacks.EventCallbacks;

/**
 * Dialog helpers; UiState is what the home shell does for the common module (navigation, share,
 * session), handed to it through AppComponentDependencies.uiConfig.
 */
public class DialogUtils {
    public interface UiState {
        void openDeeplink(Context context, String uri);

        Intent getLoginOrHomeIntent(Context context);

        void shareToWhatsApp(String path, String type, Activity activity);

        boolean isStoryAvailable();

        void openWithBundle(Context context, String uri, Bundle data);

        String getShareText(Object userProfile, int storyPosition, ShareOptions shareOptions, String backgroundType, String clientReferralIdentity);

        Intent getHomeIntent(Context context);

        void openExternalUrl(Context context, String uri);

        void onStoryPosted();

        void setSessionReady();

        void onGuestLogin();

        void shareToInstagram(String path, Activity activity, String title, String caption, String flag);

        void showPostShare(Context context, String label);

        SignUpHandler getSignUpHandler();

        void fetchCurrentUser(EventCallbacks callback, String currentUserId);

        void openUrl(Context context, String s);

        void openFromSwitch(Context context, String id);

        Fragment createShareFragment(String path, int type, String uriString, Boolean isVideo, String description, String name);

        void reset();
    }

    /**
     * Hands the message to the screen that owns the callbacks (notifyFirst), which shows it; a
     * null callbacks drops it.
     */
    public static void showDialog(EventCallbacks callbacks, String msg) {
        if (callbacks != null) {
            callbacks.notifyFirst(msg);
        }
    }

    /** Dialogs currently shown; weak, so a dialog dropped with its activity is not held. */
    private static final Set<DecorViewDialog> shownDialogs =
            Collections.newSetFromMap(new WeakHashMap<DecorViewDialog, Boolean>());

    /** Records a dialog that has just been shown, so dismissAll can close it. */
    public static synchronized void track(DecorViewDialog dialog) {
        shownDialogs.add(dialog);
    }

    /** Dismisses every dialog shown so far that is still showing. */
    public static void dismissAll() {
        ArrayList<DecorViewDialog> dialogs;
        synchronized (DialogUtils.class) {
            dialogs = new ArrayList<>(shownDialogs);
            shownDialogs.clear();
        }
        for (DecorViewDialog dialog : dialogs) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the url with whatever app handles it (a browser for web links). Nothing happens
     * without an activity behind the context, for an empty url, or when no app can handle it.
     */
    public static void openUrl(Context context, String url) {
        Activity host = activity.ActivityResolver.findActivity(context);
        if (host == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            host.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Warms up the browser that serves custom tabs before the url is opened, so the page comes up
     * sooner; nothing happens for an empty url or when no installed browser offers the service.
     */
    public static void prepareUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String browser = CustomTabsClient.getPackageName(context, null);
        if (browser != null) {
            CustomTabsClient.connectAndInitialize(context.getApplicationContext(), browser);
        }
    }
}
