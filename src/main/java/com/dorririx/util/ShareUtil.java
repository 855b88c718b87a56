/*
 * Static helpers that build share text and hand it, with links or media files, to other apps
 * through Android intents, the Facebook share SDK or the Twitter tweet composer. Most entry points
 * get their text from buildShareText, which first asks ShareTextProvider for backend text and
 * falls back to templates chosen by SharedEntity and ShareOptions. getHashTags wraps
 * buildShareText with a string resource that depends on the platform, and several senders copy
 * that text to the clipboard before starting the target app. Many methods start activities from
 * AppContext.getContext() rather than from a passed Activity, so that context must be able to
 * start activities. Local media paths are turned into content URIs with FileProvider under one
 * fixed authority.
 */
package com.dorririx.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.dorririx.ads.R;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.ui.AppConfig;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.ClipboardUtil;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.FileUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.model.Comment;
import com.dorririx.model.Contact;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.LoginUser;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import analytics.events.tracking.AnalyticsLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareUtil {
    /**
     * Mutable and shared by all callers; it starts as the position-1 message, and
     * resetDefaultMessage puts that message back after any reassignment.
     */
    public static ShareMessage defaultMessage = new ShareMessage(1);

    /**
     * Chooses the template branch in getShareBackendText and buildShareText; STORY, LIST, PROFILE
     * and INVITE_EARN are the only values that reach backend text.
     */
    public enum SharedEntity {
        STORY, LIST, PROFILE, MILESTONES, PRODUCT, OTHER, CHANNEL, APP, INVITE_EARN
    }

    /**
     * Target platforms; filterShareOptions narrows a list of them to what can be offered, and the
     * INSTAGRAM and WHATSAPP values also change the wording in buildShareText.
     */
    public enum ShareOptions {
        WHATSAPP, FACEBOOK, INSTAGRAM, TWITTER, DORRIRIX, DOWNLOAD, COPY_LINK, XENDER, FACEBOOK_LITE, OTHERS, SHARE_OPTIONS, WHATSAPP_STATUS
    }

    /**
     * Holds one prompt line picked by position.
     */
    public static class ShareMessage {
        public String text;

        /**
         * Only positions 0 and 1 are mapped; any other value leaves text null.
         */
        public ShareMessage(int pos) {
            switch (pos) {
                case 0:
                    text = "Share this with a friend";
                    break;
                case 1:
                    text = "Ask a friend";
                    break;
            }
        }
    }

    /**
     * Returns quietly when activity is null; an empty text or URL is simply not added to the
     * builder.
     */
    public static void shareViaTwitterText(Activity activity, String str, String urlStr) {
        if (activity == null) {
            return;
        }

        TweetComposer.Builder builder = new TweetComposer.Builder(activity);
        if (!TextUtils.isEmpty(str)) {
            builder.text(str);
        }
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                // A malformed URL is printed and skipped, so the composer still opens with the
                // text alone.
                builder.url(new URL(urlStr));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        builder.e();
    }

    /**
     * Plain text share with no result callback.
     */
    public static boolean shareToWhatsApp(String text) {
        // -1 means no request code
        return shareTextToWhatsApp(text, -1);
    }

    /**
     * Returns true when the WhatsApp package is installed, even if starting the activity then
     * fails; false only when no context exists or the package is missing.
     */
    public static boolean shareTextToWhatsApp(String text, int requestCode) {
        if (AppContext.getContext() == null) {
            return false;
        }

        boolean isPackageAvailable = DimenUtils.isPackageInstalled(AppContext.getContext(), "com.whatsapp");
        if (isPackageAvailable) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            // A null text sends the intent without EXTRA_TEXT rather than with an empty extra.
            if (text != null)
                intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setPackage("com.whatsapp");
            if (AppContext.getContext() != null && DimenUtils.isPackageInstalled(AppContext.getContext(), "com.whatsapp")) {
                try {
                    // With a request code the context is cast to Activity, so callers passing a
                    // code need AppContext.getContext() to be an Activity;
                    // ActivityNotFoundException is the only error caught here.
                    if (requestCode != -1) {
                        ((Activity) AppContext.getContext()).startActivityForResult(intent, requestCode);
                    } else {
                        AppContext.getContext().startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Wraps the error with the shared text so the log shows what was being sent.
                    ErrorLogger.log(new ActivityNotFoundException("Error: " + e.getMessage() + " . Text : " + text));
                }

            }
        }
        return isPackageAvailable;
    }

    /**
     * Sends text to one WhatsApp chat by putting a "jid" extra built from mob; with an empty mob
     * no jid is added. Unlike shareTextToWhatsApp, a failed start is not caught here.
     */
    public static boolean sendWhatsAppToNumber(String whatsAppMsg, String mob) {
        if (AppContext.getContext() == null) {
            return false;
        }
        boolean isAvailable = DimenUtils.isPackageInstalled(AppContext.getContext(), "com.whatsapp");
        if (isAvailable) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            if (whatsAppMsg != null)
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, whatsAppMsg);
            if (!TextUtils.isEmpty(mob)) {
                // Spaces are stripped only for the pattern check; if the number does not match,
                // the raw mob, spaces included, still gets the suffix below.
                if (Utilities.phonePattern.matcher(mob.replace(" ", "")).matches()) {
                    mob = mob.replace(" ", "");
                    // Keeps the last ten digits: "+91 98765 43210" stripped to "+919876543210" (13
                    // chars) becomes "9876543210", and a ten-digit number is kept as is.
                    if (mob.length() > 10) {
                        mob = mob.substring(mob.length() - 10);
                    }
                    // The ten digits then get "91" in front, so "9876543210" becomes
                    // "919876543210" before the suffix is appended.
                    mob = "91" + mob;
                }
                mob = mob + "@s.whatsapp.net";
                whatsappIntent.putExtra("jid", mob);
            }
            whatsappIntent.setPackage("com.whatsapp");
            AppContext.getContext().startActivity(whatsappIntent);
        }
        return isAvailable;
    }

    /**
     * Posts a local video through the Facebook ShareDialog in AUTOMATIC mode; only a null path is
     * rejected with a toast, an empty one is not.
     */
    public static void shareVideoToFacebook(ProfileModel userProfile, Comment linkedContent, String videoFilePath, Activity baseActivity, SharedEntity shareEntity, String listName) {
        if (videoFilePath == null) {
            Toast.makeText(baseActivity, "Video not found", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareVideo shareVideo;
        Uri fileUri;
        // Facebook-flavoured text from getHashTags (short hashtag resource) goes into the content
        // next to the fixed app hashtag.
        String HASH_TAG = getHashTags(userProfile, linkedContent, ShareOptions.FACEBOOK, shareEntity, listName);
        // The file is exposed through the app's FileProvider authority so the receiving app can
        // read it; the path must lie under a root that provider exposes.
        fileUri = FileProvider.getUriForFile(AppContext.getContext(),
                "com.dorririx.core.fileprovider.release", new File(videoFilePath));
        shareVideo = new ShareVideo.Builder().setLocalUrl(fileUri).f();
        ShareVideoContent.Builder contentBuilder = new ShareVideoContent.Builder();
        ShareVideoContent content = contentBuilder
                .setVideo(shareVideo)
                .s(HASH_TAG)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#DorririxApp ").b()).r();
        ShareDialog shareDialog = new ShareDialog(baseActivity);
        shareDialog.u(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Sends the video to the Instagram package through shareFileToInstagram with a video MIME
     * type; null or empty paths stop at a toast.
     */
    public static void shareVideoFile(ProfileModel userProfile, Comment linkedContent, String videoFilePath, Activity baseActivity, SharedEntity shareEntity, String listName) {
        if (TextUtils.isEmpty(videoFilePath)) {
            Toast.makeText(baseActivity, "Video path cannot be empty or null", Toast.LENGTH_SHORT).show();
            return;
        }
        shareFileToInstagram(userProfile, linkedContent, "video/*", videoFilePath, baseActivity, shareEntity, listName, null);
    }

    /**
     * Returns silently on a null activity, an empty URI or a missing WhatsApp package. The string
     * is parsed as given, not passed through FileProvider, so callers supply a ready URI.
     */
    public static void shareVideoToWhatsApp(String videoUri, String text, Activity activity) {
        if (activity == null || TextUtils.isEmpty(videoUri) || !DimenUtils.isPackageInstalled(activity, "com.whatsapp")) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoUri));
        intent.setType("video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage("com.whatsapp");
        AppContext.getContext().startActivity(intent);
    }

    /**
     * Empty or null numbers count as allowed, and so does every number while
     * ContactRegistry.contacts is null; otherwise only numbers present as keys in that map pass.
     */
    public static boolean isContactAllowed(String ph) {
        if (!TextUtils.isEmpty(ph)) {
            Map<String, Contact> contacts = ContactRegistry.contacts;
            if (contacts != null && !contacts.containsKey(ph)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Common path for Instagram image and video sharing. The text is copied to the clipboard, not
     * attached to the intent, and any exception (for example a path outside the provider roots)
     * ends in a toast.
     */
    private static void shareFileToInstagram(ProfileModel userProfile, Comment linkedContent, String type, String filePath, Activity baseActivity, SharedEntity shareEntity, String listName, String text) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(type);
            shareIntent.setPackage("com.instagram.android");
            File myMediaFile = new File(filePath);
            Context context = AppContext.getContext();
            Uri contentUri = FileProvider.getUriForFile(context, "com.dorririx.core.fileprovider.release", myMediaFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Instagram gets the longer hash_tags_list resource through getHashTags.
            String shareText = getHashTags(userProfile, linkedContent, ShareOptions.INSTAGRAM, shareEntity, listName);
            // When text is given, shareText is used as a format string: a text with one %s and
            // text "Hi" gives that text with "Hi" in place of %s.
            ClipboardUtil.copyText(context, (text != null) ? String.format(shareText, text) : shareText);
            if (baseActivity != null) {
                // The clipboard is written even when baseActivity is null and no activity starts.
                baseActivity.startActivity(shareIntent);
            }
        } catch (Exception e) {
            Toast.makeText(baseActivity, "Cannot share media on Instagram", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the position-1 message, so any earlier reassignment of defaultMessage is dropped.
     */
    public static void resetDefaultMessage() {
        defaultMessage = new ShareMessage(1);
    }

    /**
     * Returns null when the provider filter returns null, otherwise a new list; an empty input
     * gives an empty list.
     */
    public static ArrayList<ShareOptions> filterShareOptions(ShareOptions[] shareOptionsList, boolean hasDeepLink) {
        ArrayList<ShareOptions> finalOptions = new ArrayList<>();

        // The provider filters first, so only options it keeps are tested against installed
        // packages below.
        shareOptionsList = ShareTextProvider.getInstance().filterOptions(shareOptionsList);

        if (shareOptionsList == null) {
            return null;
        }
        // Output keeps the input order. App-specific options appear only when their package is
        // installed, COPY_LINK and OTHERS always appear, and DOWNLOAD appears only without a deep
        // link. DORRIRIX, FACEBOOK_LITE, SHARE_OPTIONS and WHATSAPP_STATUS are always dropped.
        for (int i = 0; i < shareOptionsList.length; i++) {
            if (shareOptionsList[i] == ShareOptions.WHATSAPP) {
                if (Utilities.isPackageInstalled("com.whatsapp")) {
                    finalOptions.add(ShareOptions.WHATSAPP);
                }
            } else if (shareOptionsList[i] == ShareOptions.FACEBOOK) {
                if (Utilities.isPackageInstalled("com.facebook.katana")) {
                    finalOptions.add(ShareOptions.FACEBOOK);
                }
            } else if (shareOptionsList[i] == ShareOptions.TWITTER) {
                if (Utilities.isPackageInstalled("com.twitter.android")) {
                    finalOptions.add(ShareOptions.TWITTER);
                }
            } else if (shareOptionsList[i] == ShareOptions.COPY_LINK) {
                finalOptions.add(ShareOptions.COPY_LINK);
            } else if (shareOptionsList[i] == ShareOptions.INSTAGRAM) {
                if (Utilities.isPackageInstalled("com.instagram.android")) {
                    finalOptions.add(ShareOptions.INSTAGRAM);
                }
            } else if (shareOptionsList[i] == ShareOptions.XENDER) {
                if (Utilities.isPackageInstalled("cn.xender")) {
                    finalOptions.add(ShareOptions.XENDER);
                }
            } else if ((!hasDeepLink && shareOptionsList[i] == ShareOptions.DOWNLOAD)
                    || (shareOptionsList[i] == ShareOptions.OTHERS)) {
                // With hasDeepLink true DOWNLOAD falls through every branch and is dropped, while
                // OTHERS is kept either way; for [DOWNLOAD, OTHERS] the result is [OTHERS] with a
                // deep link and [DOWNLOAD, OTHERS] without.
                finalOptions.add(shareOptionsList[i]);
            }
        }
        return finalOptions;
    }

    /**
     * Asks ShareTextProvider for server-side text; null means buildShareText should use its own
     * templates, and PROFILE with a null user gives "" with the same effect there.
     */
    public static String getShareBackendText(ProfileModel userProfile, Comment linkedContent, SharedEntity shareEntity, ShareOptions shareOption, String listName) {
        Logger.debug("DorririxShareDialog", "in backend text with shareEntity=" + shareEntity + " entity=" + linkedContent + "user=" + userProfile);
        // CHANNEL is not in this branch, so channels always use the local templates.
        if ((shareEntity == SharedEntity.STORY || shareEntity == SharedEntity.LIST)) {
            if (linkedContent != null && linkedContent instanceof ContentEntity) {
                boolean isSeller = false;
                ContentEntity entity = (ContentEntity) linkedContent;
                boolean self = LoginUser.isSelf(entity.getOwner());
                if (entity.getOwner() != null) {
                    // An owner counts as a seller only if it is a seller and the content has a
                    // product.
                    isSeller = entity.getOwner().isSeller() && entity.product != null;
                }
                // Without an owner on the content, the passed profile decides both seller status
                // and whether the sharer is that user.
                if (userProfile != null && entity.getOwner() == null) {
                    isSeller = userProfile.isSeller();
                    self = LoginUser.isSelf(userProfile);
                }
                return ShareTextProvider.getInstance().getContentText(userProfile, linkedContent, isSeller, self, shareOption, listName);
            }
        } else if (shareEntity == SharedEntity.PROFILE) {
            if (userProfile == null) {
                return "";
            } else return ShareTextProvider.getInstance().getBackendText(userProfile, linkedContent, shareOption, listName);
        } else if (shareEntity == SharedEntity.INVITE_EARN) {
            return ShareTextProvider.getInstance().getInviteEarnText();
        }
        // Also reached for STORY or LIST when linkedContent is not a ContentEntity.
        return null;
    }

    /**
     * Uses the configured download URL and falls back to a fixed URL when that value is null or
     * empty.
     */
    public static String getAppDownloadUrl() {
        String downloadUrl = AppConfig.get().downloadUrl;
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = "https://dl.dorririx.com/indianvideoapp";
        }
        return downloadUrl;
    }

    /**
     * The built text is the format string and shareUrl fills its placeholder; text without a
     * placeholder ignores the URL, and a stray '%' in the text makes String.format throw.
     */
    public static String formatShareText(ProfileModel userProfile, Comment linkedContent, SharedEntity shareEntity, int defaultStringId, ShareOptions shareOption, String listName, String shareUrl) {
        return String.format(buildShareText(userProfile, linkedContent, shareEntity, defaultStringId, shareOption, listName), shareUrl);
    }

    /**
     * Only the default string resource differs by platform, and buildShareText reads that resource
     * only in its seller branches.
     */
    private static String getHashTags(ProfileModel userProfile, Comment linkedContent, ShareOptions option, SharedEntity entry, String listName) {
        return option == ShareOptions.INSTAGRAM ?
                buildShareText(userProfile, linkedContent, entry, R.string.hash_tags_list, option, listName) :
                buildShareText(userProfile, linkedContent, entry, R.string.hash_tags_list_short, option, listName);
    }

    /**
     * Backend text wins whenever it is non-empty; otherwise the text comes from the local
     * templates below and may be empty, as for MILESTONES or content that is not a ContentEntity.
     */
    public static String buildShareText(ProfileModel userProfile, Comment linkedContent, SharedEntity shareEntity, int defaultStringId, ShareOptions shareOption, String listName) {
        String text = getShareBackendText(userProfile, linkedContent, shareEntity, shareOption, listName);
        Logger.debug("DorririxShareDialog", "in getText user=" + userProfile + "entity=" + linkedContent + "shareEntity=" + shareEntity + "platform=" + shareOption);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        text = "";
        // Seller status and self are derived here exactly as in getShareBackendText.
        if ((shareEntity == SharedEntity.STORY || shareEntity == SharedEntity.LIST || shareEntity == SharedEntity.CHANNEL)) {
            if (linkedContent != null && linkedContent instanceof ContentEntity) {
                boolean isSeller = false;
                ContentEntity entity = (ContentEntity) linkedContent;
                boolean self = LoginUser.isSelf(entity.getOwner());
                if (entity.getOwner() != null) {
                    isSeller = entity.getOwner().isSeller() && entity.product != null;
                }
                if (userProfile != null && entity.getOwner() == null) {
                    isSeller = userProfile.isSeller();
                    self = LoginUser.isSelf(userProfile);
                }
                if (isSeller) {
                    String openingText = (!TextUtils.isEmpty(listName)) ? " in " + listName : "";
                    // For a seller, not self, listName "Summer", platform WHATSAPP: " in Summer on
                    // the Dorririx App to buy this product! ", then "Chat with <owner>" is put in
                    // front; other platforms use the hashtag and also append the resource text.
                    openingText = openingText + " on the " + (shareOption == ShareOptions.WHATSAPP ? "Dorririx App" : "#DorririxApp") + " to buy this product! ";
                    String addText = AppContext.getContext().getResources().getString(defaultStringId);
                    addText = openingText + ((shareOption == ShareOptions.WHATSAPP) ? "" : addText);
                    addText = ("Chat with " + ((self) ? "me" : entity.getOwnerName())) + addText;
                    text += addText;
                } else {
                    String addText = String.format(DimenUtils.getString(R.string.default_share_text), entity.getOwnerName());
                    // Instagram shares of someone else's content get no text in this non-seller
                    // branch.
                    if (shareOption == ShareOptions.INSTAGRAM && !self) {
                    } else {
                        text += addText;
                    }
                }
            }
        } else if (shareEntity == SharedEntity.PROFILE) {
            if (userProfile == null) {
                return "";
            }

            boolean self = LoginUser.isSelf(userProfile);
            // Seller profiles get a shop line; the resource text is appended only for platforms
            // other than WhatsApp, and the "latest trends" phrase only when sharing one's own
            // profile.
            if (userProfile.isSeller()) {
                String addText = "on the " + ((shareOption == ShareOptions.WHATSAPP) ? "Dorririx App " : "#DorririxApp ") +
                        ((self) ? "to buy the latest trends! " : "");
                String defaultText = AppContext.getContext().getResources().getString(defaultStringId);
                addText = addText + ((shareOption == ShareOptions.WHATSAPP) ? "" : defaultText);

                addText = ((self) ? "Checkout my shop " : userProfile.getDisplayName() + " is selling some amazing products ") + addText;
                text += addText;
            } else {
                String startText = ((self) ? "Checkout my updates and other posts by following me " : "Found this interesting profile ");
                String addText = startText + "on the " + ((shareOption == ShareOptions.WHATSAPP) ? "Dorririx App" : "#DorririxApp");
                // As for content, an Instagram share of another user's non-seller profile leaves
                // the text empty.
                if (shareOption == ShareOptions.INSTAGRAM && !self) {
                } else {
                    text += addText;
                }
            }
        } else if (shareEntity == SharedEntity.MILESTONES) {
            // Milestones have no default share text
        } else if (shareEntity == null || shareEntity == SharedEntity.OTHER || shareEntity == SharedEntity.APP) {
            // A null entity lands here too and gets the app download text.
            text = DimenUtils.getString(R.string.download_dorririx_app);
        } else if (shareEntity == SharedEntity.INVITE_EARN) {
            text = DimenUtils.getString(R.string.invite_and_earn_text);
        }
        return text;
    }

    /**
     * Reads "mode", the first "ph" and "text" from the given URI; nothing happens unless both mode
     * and text are non-empty.
     */
    public static void handleDeepLink(String shareText) {
        if (shareText == null) {
            return;
        }

        Uri uri = Uri.parse(shareText);
        String apk = uri.getQueryParameter("mode");
        List<String> phs = uri.getQueryParameters("ph");
        String receiverPh = null;
        if (phs != null) {
            if (phs.size() > 0) {
                receiverPh = phs.get(0);
            }
        }

        String msg = uri.getQueryParameter("text");
        if (!TextUtils.isEmpty(apk) && !TextUtils.isEmpty(msg)) {
            // For "wa" and "sa", WhatsApp is used only if it is installed and the number passes
            // isContactAllowed; otherwise the same message goes out by SMS.
            if (apk.equals("wa") || (apk.equals("sa"))) {
                if (Utilities.isWhatsAppInstalled() && isContactAllowed(receiverPh)) {
                    if (apk.equals("wa")) {
                        sendWhatsAppToNumber(msg, receiverPh);
                    } else if (apk.equals("sa")) {
                        // Mode "sa" ignores the number and opens the generic chooser with the
                        // message.
                        shareWithChooser(null, "deeplink", msg);
                    }
                } else {
                    sendSms(LoginUser.getInstance().getProfile(), null, msg, receiverPh);
                }
            } else if (apk.equals("sms")) {
                // Mode "sms" always uses SMS; unknown modes are ignored.
                sendSms(LoginUser.getInstance().getProfile(), null, msg, receiverPh);
            }
        }
    }

    /**
     * Opens the system insert-contact screen with name and phone prefilled, and logs an analytics
     * event through the callback on success.
     */
    public static void addContact(String username, String phone) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, username);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // The callback is registered under request code 4 before the activity starts so the result
        // can find it; the context must be a BaseActivity or the casts fail.
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onSuccess(Object... data) {
                AnalyticsLogger.tracker.logEvent("contactSaved");
            }

            @Override
            public void onFailure(Object... reason) {
            }
        };
        ((BaseActivity) AppContext.getContext()).registerCallback(4, callback);
        ((BaseActivity) AppContext.getContext()).startActivityForResult(intent, 4);
    }

    /**
     * Generated text replaces the URL whenever it is non-empty, so the URL is sent only when no
     * text could be built.
     */
    public static void shareToMessenger(ProfileModel userProfile, Comment linkedContent, String urlToShare, SharedEntity shareVia) {
        String HASH_TAG = getHashTags(userProfile, linkedContent, ShareOptions.FACEBOOK, shareVia, null);
        urlToShare = (!TextUtils.isEmpty(HASH_TAG)) ? HASH_TAG : urlToShare;
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.facebook.orca");
        try {
            // The package check makes this a no-op when Messenger is missing or no context exists.
            if (AppContext.getContext() != null && DimenUtils.isPackageInstalled(AppContext.getContext(), "com.facebook.orca")) {
                AppContext.getContext().startActivity(whatsappIntent);
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * SMS without a fixed recipient; linkedContent and user are passed through but not read by
     * sendSms.
     */
    public static void shareBySms(ProfileModel user, Comment linkedContent, String text) {
        sendSms(user, linkedContent, text, null);
    }

    /**
     * Opens an SMS compose screen with optional recipient and body. The default SMS app is
     * targeted only when it is known and installed; otherwise the system resolves the intent.
     */
    public static void sendSms(ProfileModel user, Comment linkedContent, String text, String phone) {
        try {
            if (AppContext.getContext() != null) {
                String defaultSmsPackageName = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) //Verify if the Android SDK is for 4.4.0 and above
                {
                    defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(AppContext.getContext());
                }

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty(phone)) {
                    // The number goes both in the sms: URI and in the "address" extra below.
                    sendIntent.setData(Uri.parse("sms:" + phone));
                } else {
                    sendIntent.setData(Uri.parse("sms:"));
                }
                if (!TextUtils.isEmpty(text))
                    sendIntent.putExtra("sms_body", text);
                if (!TextUtils.isEmpty(phone))
                    sendIntent.putExtra("address", phone);
                if (defaultSmsPackageName != null && DimenUtils.isPackageInstalled(AppContext.getContext(), defaultSmsPackageName)) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                AppContext.getContext().startActivity(sendIntent);
            }
        } catch (Exception e) {
            // Failures are reported on the main thread because this method may be called from
            // elsewhere.
            DimenUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DimenUtils.showErrorToast(R.string.something_went_wrong);
                }
            });
        }
    }

    /**
     * Needs AppContext.getContext() to be an Activity; otherwise it only logs, and errors from
     * ShareChooser are logged instead of thrown.
     */
    public static void shareWithChooser(ActionCallback callback, String share_origin, String urlToBeShared) {
        if (!(AppContext.getContext() instanceof Activity)) {
            ErrorLogger.log(new Throwable("ContextHelper.getContext not an instance of Activity"));
            return;
        }
        ShareChooser shareChooser = new ShareChooser();
        try {
            shareChooser.share((Activity) AppContext.getContext(), callback, share_origin, urlToBeShared);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shares a bitmap through the Facebook dialog; a null image stops at a toast.
     */
    public static void shareImageToFacebook(ProfileModel userProfile, Comment linkedContent, Bitmap image, Activity baseActivity, SharedEntity shareEntity, String listName, String text) {
        if (image == null) {
            Toast.makeText(baseActivity, "Image not found", Toast.LENGTH_SHORT).show();
            return;
        }
        String HASH_TAG = getHashTags(userProfile, linkedContent, ShareOptions.FACEBOOK, shareEntity, listName);
        // As with Instagram, the generated text acts as a format string when text is given.
        HASH_TAG = (text != null) ? String.format(HASH_TAG, text) : HASH_TAG;
        Context context = AppContext.getContext();
        // The caption is copied to the clipboard before the dialog is built.
        ClipboardUtil.copyText(context, HASH_TAG);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .setCaption(HASH_TAG)
                .i();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#DorririxApp ").b()).q();
        ShareDialog shareDialog = new ShareDialog(baseActivity);
        shareDialog.u(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Image counterpart of shareVideoFile, sent to the Instagram package with an image MIME type.
     */
    public static void shareImageFile(ProfileModel userProfile, Comment linkedContent, String imageFilePath, Activity baseActivity, SharedEntity shareEntity, String listName) {
        if (TextUtils.isEmpty(imageFilePath)) {
            Toast.makeText(baseActivity, "Image path cannot be empty or null", Toast.LENGTH_SHORT).show();
            return;
        }
        shareFileToInstagram(userProfile, linkedContent, "image/*", imageFilePath, baseActivity, shareEntity, listName, null);
    }

    /**
     * Shares an image file to Instagram; the copied caption is formatted with {@code text}.
     */
    public static void shareImageToInstagram(String imageFilePath, Activity baseActivity, SharedEntity shareEntity, String listName, String text) {
        if (TextUtils.isEmpty(imageFilePath)) {
            Toast.makeText(baseActivity, "Image path cannot be empty or null", Toast.LENGTH_SHORT).show();
            return;
        }
        shareFileToInstagram(null, null, "image/*", imageFilePath, baseActivity, shareEntity, listName, text);
    }

    /**
     * Builds a tweet with the given text or, when that is empty, the generated Twitter text; an
     * image path is turned into a FileProvider URI.
     */
    public static void shareToTwitterComposer(ProfileModel userProfile, Comment linkedContent, String imagePath, String str, FragmentActivity activity, SharedEntity shareEntity, String listName) {
        if (activity == null) {
            return;
        }
        String urlStr = getHashTags(userProfile, linkedContent, ShareOptions.TWITTER, shareEntity, listName);
        // Generated text is used only when the caller passes no text.
        str = (TextUtils.isEmpty(str) ? urlStr : str);
        TweetComposer.Builder builder = new TweetComposer.Builder(activity);
        if (!TextUtils.isEmpty(str)) {
            builder.text(str);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            Uri mImageUri = FileProvider.getUriForFile(AppContext.getContext(),
                    "com.dorririx.core.fileprovider.release", new File(imagePath));
            builder.image(mImageUri);
        }
        builder.e();
    }

    /**
     * Media share with no result callback.
     */
    public static void shareToWhatsAppDefault(String imagePath, String text, Activity activity) {
        // -1 means no request code
        shareToWhatsAppWithMedia(imagePath, text, activity, -1);
    }

    /**
     * Returns silently on a null activity, an empty path or a missing WhatsApp package.
     */
    public static void shareToWhatsAppWithMedia(String imagePath, String text, Activity activity, int requestCode) {
        if (activity == null || TextUtils.isEmpty(imagePath) || !DimenUtils.isPackageInstalled(activity, "com.whatsapp")) {
            return;
        }
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        if ((FileUtils.isImageFile(imagePath) || FileUtils.isVideoFile(imagePath))) {
            whatsappIntent.setType("image/*");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AppContext.getContext(), "com.dorririx.core.fileprovider.release", new File(imagePath)));
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            whatsappIntent.setType("text/plain");
        }
        if (text != null)
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // With a request code the result goes back to the given activity; only
            // ActivityNotFoundException is caught, and it is logged with the text.
            if (requestCode != -1) {
                activity.startActivityForResult(whatsappIntent, requestCode);
            } else {
                activity.startActivity(whatsappIntent);
            }
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(new ActivityNotFoundException("Error: " + e.getMessage() + " . Text : " + text));
        }
    }

    /**
     * Builds a Facebook link share from title, description, URL and preview image; an empty
     * content URL stops at a toast.
     */
    public static void shareLinkToFacebookFull(ProfileModel userProfile, Comment linkedContent, String title, String desc, String contentUrl, String previewImageUrl, Activity baseActivity, SharedEntity shareEntity, String listName) {

        if (TextUtils.isEmpty(contentUrl)) {
            DimenUtils.showToast("Url cannot be empty");
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        String HASH_TAG = getHashTags(userProfile, linkedContent, ShareOptions.FACEBOOK, shareEntity, listName);
        // The generated text is copied before the fallback below, so the clipboard may get an
        // empty string while the share uses desc.
        ClipboardUtil.copyText(AppContext.getContext(), HASH_TAG);
        // With empty generated text, desc is used, so for "Nice" and no generated text the share
        // text becomes "Nice".
        HASH_TAG = (TextUtils.isEmpty(HASH_TAG)) ? desc : HASH_TAG;
        if (!TextUtils.isEmpty(title)) {
            builder.t(title);
        }
        // The text goes to this builder call only when desc is non-empty, but the later call uses
        // it either way.
        if (!TextUtils.isEmpty(desc)) {
            builder = builder.s(HASH_TAG);
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            builder = builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (!TextUtils.isEmpty(previewImageUrl)) {
            builder = builder.setImageUrl(Uri.parse(previewImageUrl));
        }
        builder = builder.setShareHashtag(new ShareHashtag.Builder().setHashtag("#DorririxApp ").b());
        builder = builder.v(HASH_TAG);
        ShareLinkContent content = builder.r();
        ShareDialog shareDialog = new ShareDialog(baseActivity);
        shareDialog.u(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Link share whose text comes only from getHashTags; the same text goes to two builder calls.
     */
    public static void shareLinkToFacebook(ProfileModel userProfile, ContentEntity linkedContent, String shareLinkUrl, Activity baseActivity, SharedEntity shareEntity, String listName) {
        if (TextUtils.isEmpty(shareLinkUrl)) {
            Toast.makeText(baseActivity, "Url cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        String HASH_TAG = getHashTags(userProfile, linkedContent, ShareOptions.FACEBOOK, shareEntity, listName);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareLinkUrl))
                .s(HASH_TAG)
                .v(HASH_TAG)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#DorririxApp ").b()).r();
        ShareDialog shareDialog = new ShareDialog(baseActivity);
        shareDialog.u(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Any app accepting ACTION_SEND with a generic binary type can take this; errors are only
     * printed.
     */
    public static void shareByEmail(String subject, String message) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.setType("application/octet-stream");
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            if (AppContext.getContext() != null) {
                AppContext.getContext().startActivity(emailIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Link share through the Facebook dialog with caller text instead of generated text; an empty
     * URL stops at a toast.
     */
    public static void shareLinkWithDialog(Activity activity, String text, String url) {
        if (TextUtils.isEmpty(url)) {
            DimenUtils.showToast("Url cannot be empty");
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .s(text)
                .v(text)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#DorririxApp ").b()).r();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.u(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Lets the system choose any receiver for a local media file; a null path, a path outside the
     * provider roots or no matching app ends in a toast.
     */
    public static void shareMediaToAnyApp(Activity activity, String filePath, String mimeType) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            File myMediaFile = new File(filePath);
            Context context = AppContext.getContext();
            Uri contentUri = FileProvider.getUriForFile(context, "com.dorririx.core.fileprovider.release", myMediaFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (activity != null) {
                activity.startActivity(shareIntent);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "No platform available to share this media", Toast.LENGTH_SHORT).show();
        }
    }
}
