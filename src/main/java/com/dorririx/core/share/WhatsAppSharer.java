/*
 * Opens WhatsApp's send screen with text, with a file, or with a chat addressed to a phone number,
 * after first checking that the com.whatsapp package is installed. Intents are started from an
 * Activity, and for a result when the request code is not -1. The text and file senders catch an
 * ActivityNotFoundException and report it to the shared Logger. Image and GIF paths are shared as
 * FileProvider content URIs, with read permission granted to the receiving app; any other path is
 * sent as plain text. createWhatsAppIntent builds the same kind of file intent but does not start
 * it.
 */
package com.dorririx.core.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.IntentPackageUtils;
import com.dorririx.core.di.CoreComponentHolder;

import java.io.File;
import java.util.regex.Pattern;

import analytics.Logger;
import app.player.state.PlaybackStatus;
import activity.ActivityResolver;

public class WhatsAppSharer {
    /**
     * Accepts a ten-digit number that starts with 7, 8 or 9. It may be preceded by +91, 91, 091 or
     * 0091 (optionally followed by a dash with spaces around it), or by a single 0.
     */
    public static Pattern phoneNumberPattern = Pattern.compile("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[789]\\d{9}$");

    /**
     * Both values are read once when the class is initialized, so the dependency provider must be
     * ready before any member of this class is first used.
     */
    private static final PlaybackStatus playbackStatus = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getPlaybackStatus();
    private static Logger errorReporter = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();

    public static boolean shareTextToWhatsApp(Context context, String message) {
        return sendTextToWhatsApp(context, message, -1);
    }

    /**
     * The return value says whether the package is installed, not whether the screen opened. It is
     * still true when the context does not resolve to an Activity or when the launch throws
     * ActivityNotFoundException. A null context returns false.
     */
    public static boolean sendTextToWhatsApp(Context context, String message, int requestCode) {
        if(null == context) {
            return false;
        }
        boolean result = IntentPackageUtils.isPackageInstalled(FragmentUtils.appContext, "com.whatsapp");
        if(result) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            if (message != null) {
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
            }
            whatsappIntent.setPackage("com.whatsapp");
            if(ActivityResolver.findActivity(context) instanceof Activity) {
                try {
                    if (requestCode != -1) {
                        ActivityResolver.findActivity(context).startActivityForResult(whatsappIntent, requestCode);
                    } else {
                        ActivityResolver.findActivity(context).startActivity(whatsappIntent);
                    }
                } catch (android.content.ActivityNotFoundException ex) {
                    errorReporter.logException(new ActivityNotFoundException("Error: " + ex.getMessage() + " . Text : " + message));
                }
            }
        }
        return result;
    }

    /**
     * Returns false when the context does not resolve to an Activity, and otherwise returns
     * whether the package is installed. An ActivityNotFoundException from startActivity here
     * reaches the caller.
     */
    public static boolean sendToWhatsAppNumber(Context context, String message, String number) {
        if (!(ActivityResolver.findActivity(context) instanceof Activity)) {
            return false;
        }
        boolean result = IntentPackageUtils.isPackageInstalled(FragmentUtils.appContext, "com.whatsapp");
        if(result) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            if (message != null) {
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
            }

            if (!TextUtils.isEmpty(number)) {
                if (phoneNumberPattern.matcher(number.replace(" ", "")).matches()) {
                    String prefix = "91";
                    number = number.replace(" ", "");
                    // Keeping only the last ten digits drops any accepted prefix, so 91 is added
                    // exactly once.
                    if(number.length()>10) {
                        number = number.substring(number.length() -10);
                    }
                    whatsappIntent.putExtra("jid", prefix + number + "@s.whatsapp.net");
                } else {
                    whatsappIntent.putExtra("jid", number + "@s.whatsapp.net");
                }
            }


            whatsappIntent.setPackage("com.whatsapp");
            ActivityResolver.findActivity(context).startActivity(whatsappIntent);
        }
        return result;
    }

    public static void shareToWhatsApp(String url, String caption, Activity context) {
        launchWhatsApp(url, caption, context, -1);
    }

    /**
     * Does nothing for a null activity, an empty path, or when the package is not installed.
     */
    public static void launchWhatsApp(String path, String caption, Activity activity, int requestCode) {

        if (null == activity) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        boolean result = IntentPackageUtils.isPackageInstalled(activity, "com.whatsapp");
        if (result) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");

            // The file type is judged from the path alone. A path that is not an image or GIF is
            // not attached, and only the caption is sent as text.
            if (FileUtils3.isImageFile(path) || FileUtils3.isGifFile(path)) {
                whatsappIntent.setType("image/*");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity, playbackStatus.getTitle(), new File(path)));
                whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                whatsappIntent.setType("text/plain");
            }
            if (caption != null) {
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, caption);
            }

            try {
                if (requestCode != -1) {
                    activity.startActivityForResult(whatsappIntent, requestCode);
                } else {
                    activity.startActivity(whatsappIntent);
                }
            } catch (android.content.ActivityNotFoundException ex) {
                errorReporter.logException(new ActivityNotFoundException("Error: " + ex.getMessage() + " . Text : " + caption));

            }
        }
    }

    /**
     * Returns null for a null activity, for an empty path, or when the package is not installed.
     * Unlike launchWhatsApp, image intents here get NEW_TASK and CLEAR_TASK instead of
     * NEW_DOCUMENT.
     */
    public static Intent createWhatsAppIntent(String path, String caption, Activity activity, int requestCode) {

        if (null == activity || TextUtils.isEmpty(path)) {
            return null;
        }

        Intent whatsappIntent = null;
        boolean whatsappInstalled = IntentPackageUtils.isPackageInstalled(activity, "com.whatsapp");
        if (whatsappInstalled) {
            whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            if (FileUtils3.isImageFile(path) || FileUtils3.isGifFile(path)) {
                whatsappIntent.setType("image/*");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        playbackStatus.getTitle(), new File(path)));
                whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                whatsappIntent.setType("text/plain");
            }

            if (caption != null) {
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, caption);
            }
        }
        return whatsappIntent;
    }

}
