/*
 * Builds the share text and the list of share targets for posts, profiles and other shared
 * content, and sends messages to WhatsApp or SMS. filterShareOptions narrows the options that
 * ShareManager returns to those whose apps are installed. getShareText first takes text from a
 * CustomShareStoryEntity, then tries getBackendText, which asks ShareManager, and otherwise builds
 * a default string for each SharedEntity; getHashTagsText and getFormattedText wrap it.
 * handleDeepLink reads the mode, ph and text query parameters and passes them to WhatsAppSharer,
 * shareToWhatsApp or sendSms. The resources, logger and tracker statics are filled once at class
 * load, and the two ShareLabel fields can be reset.
 */
package com.dorririx.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import analytics.Logger;
import app.player.state.PlaybackStatus;
import app.story2.BaseFeedItem;
import app.story2.CustomShareStoryEntity;
import app.story2.StoryModel;
import app.story2.UserSession;
import callbacks.EventCallbacks;
import com.dorririx.common.R;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.IntentPackageUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.models.SharedEntity;
import com.dorririx.core.share.ShareManager;
import com.dorririx.core.share.ShareDorririxWhatsApp;
import com.dorririx.core.share.WhatsAppSharer;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import activity.ActivityResolver;
import resource.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper2 {

    /**
     * getShareText uses this provider to turn the addingExtra resource id and the fixed string
     * resources into text.
     */
    private static ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    private static Logger logger;

    private static final PlaybackStatus tracker;

    static {
        // Both dependencies are fetched once, at class load. The field named logger holds what
        // getLogger returns and is what shareToWhatsApp reports failures to.
        logger = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
        tracker = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getPlaybackStatus();
    }

    /**
     * Both labels are public and mutable, so this puts new instances with the default strings back
     * in place of anything callers changed.
     */
    public static void resetLabels() {
        shareWithFriend = new ShareLabel(0);
        askFriend = new ShareLabel(1);
    }

    /**
     * The type 0 gives the "share with a friend" label and 1 gives the "ask a friend" label; any
     * other type leaves label null.
     */
    public static class ShareLabel {
        public String label;

        public ShareLabel(int type) {
            switch (type) {
                case 0: {
                    label = "Share this with a friend";
                    break;
                }
                case 1: {
                    label = "Ask a friend";
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static ShareLabel shareWithFriend = new ShareLabel(0);
    public static ShareLabel askFriend = new ShareLabel(1);

    /**
     * Keeps the order of the manager's array and returns null, not an empty list, when the manager
     * yields null. WhatsApp, Facebook, the Instagram variants and Xender pass only when their
     * package is installed. COPY_LINK and OTHERS always pass, DOWNLOAD passes only when isSaved is
     * false, and any other option is dropped.
     */
    public static ArrayList<ShareOptions> filterShareOptions(ShareOptions[] excluded, boolean isSaved){
        ArrayList<ShareOptions> outer = new ArrayList<>();
        ShareManager manager = ShareManager.getInstance();
        ShareOptions[] options = manager.getOptionsExcluding(excluded);
        if(options==null) return null;
        for(int i=0;i<options.length;i++){
            if(options[i]==ShareOptions.WHATSAPP && MediaUtils.isPackageInstalled("com.whatsapp")){
                outer.add(ShareOptions.WHATSAPP);
            }
            else if(options[i]==ShareOptions.FACEBOOK && MediaUtils.isPackageInstalled("com.facebook.katana")){
                outer.add(ShareOptions.FACEBOOK);
            }
            else if(options[i]==ShareOptions.COPY_LINK){
                outer.add(ShareOptions.COPY_LINK);
            }
            else if(options[i]==ShareOptions.INSTAGRAM && MediaUtils.isPackageInstalled("com.instagram.android")){
                outer.add(ShareOptions.INSTAGRAM);
            }
            else if(options[i]==ShareOptions.INSTA_STORY && MediaUtils.isPackageInstalled("com.instagram.android")){
                // Only earlier entries are checked: [INSTAGRAM, INSTA_STORY] yields [INSTAGRAM],
                // but [INSTA_STORY, INSTAGRAM] keeps both.
                if(!outer.contains(ShareOptions.INSTAGRAM))
                    outer.add(ShareOptions.INSTA_STORY);
            }
            else if(options[i]==ShareOptions.INSTA_FEED && MediaUtils.isPackageInstalled("com.instagram.android")){
                if(!outer.contains(ShareOptions.INSTAGRAM))
                    outer.add(ShareOptions.INSTA_FEED);
            }
            else if(options[i]==ShareOptions.XENDER && MediaUtils.isPackageInstalled("cn.xender")){
                outer.add(ShareOptions.XENDER);
            }
            else if(!isSaved && (options[i] == ShareOptions.DOWNLOAD)){
                outer.add(ShareOptions.DOWNLOAD);
            }
            else if(options[i]==ShareOptions.OTHERS){
                outer.add(ShareOptions.OTHERS);
            }
        }
        return outer;
    }


    /**
     * Returns null for entity types other than STORY, LIST, PROFILE and INVITE_EARN, and for STORY
     * or LIST when entity is not a StoryModel. It returns "" for a PROFILE with no user.
     * getShareText treats null and "" alike and falls back to its local text.
     */
    public static String getBackendText(UserProfile user, Object entity, SharedEntity shareEntity, ShareOptions platform, String channelName) {
        AppLogger.logVerbose("DorririxShareDialog", "in backend text with shareEntity=" + shareEntity + " entity=" + entity + "user=" + user);
        if (shareEntity == SharedEntity.STORY || shareEntity == SharedEntity.LIST) {
            if (entity != null && entity instanceof StoryModel) {
                StoryModel story = (StoryModel) entity;
                // Chat-and-buy needs a story owner with the flag active and a non-null
                // featureType.
                boolean hasChatNBuy = (story.getUser() != null && story.getUser().isChatNBuyActive() && story.featureType!=null);
                boolean isSameUser = UserSession.isSameUser(story.getUser());

                // A story without an owner takes both flags from the passed profile instead, and
                // then featureType is not checked.
                if(user != null && story.getUser() == null) {
                    hasChatNBuy = user.isChatNBuyActive();
                    isSameUser = UserSession.isSameUser(user);
                }
                return ShareManager.getInstance().buildPostShareText(user, entity, hasChatNBuy, isSameUser, platform, channelName);
            }

        } else if (shareEntity == SharedEntity.PROFILE) {
            if (user == null) {
                return "";
            }
            return ShareManager.getInstance().buildProfileShareText(user, entity, platform, channelName);
        }
        else if (shareEntity == SharedEntity.INVITE_EARN) {
            return ShareManager.getInstance().getInviteMessage();
        }
        return null;
    }

    /**
     * Instagram gets the full hashtag resource and every other platform gets the short one.
     * getShareText appends this resource only on its chat-and-buy paths for platforms other than
     * WhatsApp, and only when no backend text was found.
     */
    public static String getHashTagsText(UserProfile user, Object entity, ShareOptions platform, SharedEntity shareEntity, String channelName) {
        if (platform == ShareOptions.INSTAGRAM)
            return ShareHelper2.getShareText(user, entity, shareEntity, R.string.hash_tags_list, platform, channelName);
        else
            return ShareHelper2.getShareText(user, entity, shareEntity, R.string.hash_tags_list_short, platform, channelName);
    }

    /**
     * getShareText returns "" at worst, so text is never null here. The format call needs text to
     * contain a specifier that matches formattedString.
     */
    public static String getFormattedText(UserProfile user, BaseFeedItem entity, SharedEntity shareEntity, int addingExtra, ShareOptions options, String channelName, String formattedString) {
        String text = ShareHelper2.getShareText(user, entity, shareEntity, addingExtra, options, channelName);
        if (!TextUtils.isEmpty(formattedString))
            text = String.format(text, formattedString);
        return text;
    }


    /**
     * The order of precedence is a non-null custom text, then non-empty backend text, then the
     * local defaults below. MILESTONES and unlisted entity types end with "".
     */
    public static String getShareText(UserProfile user, Object entity, SharedEntity shareEntity, int addingExtra, ShareOptions options, String channelName) {
        String text = "";
        if (entity instanceof CustomShareStoryEntity) {
            CustomShareStoryEntity obj = (CustomShareStoryEntity) entity;
            if (obj.getShareText() != null) {
                return obj.getShareText();
            }
        }
        text = getBackendText(user, entity, shareEntity, options, channelName);
        AppLogger.logVerbose("DorririxShareDialog", "in getText user=" + user + "entity=" + entity + "shareEntity=" + shareEntity + "platform=" + options);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        text = "";
        // getBackendText does not handle CHANNEL, so channel shares always reach these local
        // defaults.
        if (shareEntity == SharedEntity.STORY || shareEntity == SharedEntity.LIST || shareEntity == SharedEntity.CHANNEL) {
            if (entity != null && entity instanceof StoryModel) {
                StoryModel story = (StoryModel) entity;
                boolean hasChatNBuy = (story.getUser() != null && story.getUser().isChatNBuyActive() && story.featureType!=null);
                boolean isSameUser = UserSession.isSameUser(story.getUser());

                if(user != null && story.getUser() == null) {
                    hasChatNBuy = user.isChatNBuyActive();
                    isSameUser = UserSession.isSameUser(user);
                }
                if (hasChatNBuy) {
                    // For channel "Shoes" on WhatsApp by the session user, this yields "Chat with
                    // me in Shoes on the Dorririx App to buy this product! ".
                    text = TextUtils.isEmpty(channelName) ? "" : " in " + (channelName);
                    text = text + " on the " + (options == ShareOptions.WHATSAPP ? "Dorririx App " : "#DorririxApp ") + "to buy this product! ";
                    // The extra resource is looked up even for WhatsApp, but the next line appends
                    // it only for other platforms.
                    String extra = resources.getString(addingExtra);
                    text = text + (options == ShareOptions.WHATSAPP ? "" : extra);
                    text = "Chat with " + (isSameUser ? "me" : story.getUserName()) + text;

                } else {
                    // default_share_text is formatted with the owner's name. On Instagram the text
                    // is blanked unless the session user owns the story.
                    text = String.format(resources.getString(R.string.default_share_text), story.getUserName());
                    text = (options == ShareOptions.INSTAGRAM && !isSameUser) ? "" : text;

                }
            }
        } else if (shareEntity == SharedEntity.PROFILE) {
            // PROFILE SHARE
            if (user == null) {
                return "";
            }

            // Unlike the story branch, the profile branches use only the passed user.
            boolean isSameUser = UserSession.isSameUser(user);

            if (user.isChatNBuyActive()) {
                // A session user with chat-and-buy on Instagram gets "Checkout my shop on the
                // #DorririxApp to buy the latest trends! " followed by the extra. Another user on
                // WhatsApp gets "<name> is selling some amazing products on the Dorririx App ".
                text = "on the " + (options == ShareOptions.WHATSAPP ? "Dorririx App " : "#DorririxApp ") + (isSameUser ? "to buy the latest trends! " : "");
                String extra = resources.getString(addingExtra);
                text = text + (options == ShareOptions.WHATSAPP ? "" : extra);
                text = (isSameUser ? "Checkout my shop " : user.getName() + " is selling some amazing products ") + text;
            } else {
                // On Instagram a profile that is not the session user's gives "", as in the story
                // branch.
                text = (isSameUser ? "Checkout my updates and other posts by following me " : "Found this interesting profile ");
                text = text + "on the " + (options == ShareOptions.WHATSAPP ? "Dorririx App" : "#DorririxApp");
                text = (options == ShareOptions.INSTAGRAM && !isSameUser) ? "" : text;
            }

        } else if (shareEntity == SharedEntity.MILESTONES) {
            // milestones have no default text
        } else if (shareEntity == null || shareEntity == SharedEntity.OTHER || shareEntity == SharedEntity.APP) {
            // A null shareEntity lands here as well, so it gets the download-app text.
            text = resources.getString(R.string.download_dorririx_app);
        } else if (shareEntity == SharedEntity.INVITE_EARN) {
            text = resources.getString(R.string.invite_and_earn_text);
        } else if (shareEntity == SharedEntity.LIVE_STREAM) {
            text = resources.getString(R.string.live_stream_text_new);
        } else if (shareEntity == SharedEntity.STREAM_INSIGHTS) {
            text = resources.getString(R.string.share_insights_text);
        }


        return text;


    }

    /**
     * Only the first ph value is used, and the method returns early when mode or text is missing.
     * For ?mode=wa&ph=123&text=hi, "hi" goes to the number 123 when WhatsApp is installed and to
     * an SMS to 123 when it is not. Mode sa sends through shareToWhatsApp with no number, and
     * unknown modes are ignored.
     */
    public static void handleDeepLink(Context context, String deepLink) {
        if (deepLink == null)
            return;
        Uri deepLinkUri = Uri.parse(deepLink);
        String mode = deepLinkUri.getQueryParameter("mode");
        List<String> phNos = deepLinkUri.getQueryParameters("ph");
        String number = (phNos != null && phNos.size() > 0) ? phNos.get(0) : null;
        String msg = deepLinkUri.getQueryParameter("text");
        if (TextUtils.isEmpty(mode) || TextUtils.isEmpty(msg))
            return;
        if (mode.equals("wa") || mode.equals("sa")) {
            if (MediaUtils.checkWhatsAppInstalled()) {
                if (mode.equals("wa")) {
                    WhatsAppSharer.sendToWhatsAppNumber(context, msg, number);
                } else if (mode.equals("sa")) {
                    shareToWhatsApp(context, null, "deeplink", msg);
                }
            } else {
                sendSms(context, msg, number);
            }
        } else if (mode.equals("sms")) {
            sendSms(context, msg, number);
        }

    }


    /**
     * Does nothing when context is null. Opens an ACTION_VIEW sms: URI, adding the number and body
     * when they are present. Any exception, such as no activity able to handle the intent, is
     * caught and shown as a toast.
     */
    public static void sendSms(Context context, String message, String phoneNumber) {
        if (context != null) {
            try {
                String defaultApp;
                defaultApp = Telephony.Sms.getDefaultSmsPackage(FragmentUtils.appContext);
                final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    sendIntent.setData(Uri.parse("sms:" + phoneNumber));
                } else
                    sendIntent.setData(Uri.parse("sms:"));
                if (!TextUtils.isEmpty(message))
                    sendIntent.putExtra("sms_body", message);
                if (!TextUtils.isEmpty(phoneNumber))
                    sendIntent.putExtra("address", phoneNumber);
                // The intent is pinned to the default SMS app only when that package is present;
                // otherwise the system picks the handler.
                if (defaultApp != null && IntentPackageUtils.isPackageInstalled(FragmentUtils.appContext, defaultApp))
                    sendIntent.setPackage(defaultApp);

                ActivityResolver.findActivity(context).startActivity(sendIntent);
            } catch (Exception e) {
                // The toast is posted to the main thread through BackgroundExecutor.
                BackgroundExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortMessageRes(R.string.something_went_wrong);
                    }
                });
            }
        }
    }
    /**
     * The context must resolve to an Activity, or the failure is logged and nothing is sent.
     * Exceptions from the helper are logged and not rethrown, so callers get no sign that the send
     * failed. handleDeepLink passes "deeplink" as name.
     */
    public static void shareToWhatsApp(Context context, EventCallbacks partialSuccessListener, String name, String text) {
        if (!(ActivityResolver.findActivity(context) instanceof Activity)) {
            logger.logException(new Throwable("ContextHelper getContext not an instance of Activity"));
            return;
        }
        // A new helper is created for each call, so no state is kept between shares.
        ShareDorririxWhatsApp helper = new ShareDorririxWhatsApp();
        try {
            helper.shareToWhatsApp(ActivityResolver.findActivity(context), partialSuccessListener, name, text);
        } catch (Exception e) {
            logger.logException(e);
        }
    }
}
