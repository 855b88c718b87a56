/*
 * Hands a local image or video file to Instagram through an intent and puts the caption text on
 * the clipboard. The public methods reject an empty or null path with a toast, fix the MIME type,
 * and pass everything to shareToInstagram. shareToInstagram picks the intent action from the share
 * type and turns the file into a FileProvider content URI with read permission granted. It then
 * builds the caption from ShareHelper2's hashtag text and starts the activity. Any exception on
 * that path is caught and reported with one toast.
 */
package com.dorririx.homeImpl.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.player.state.PlaybackStatus;

import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.ClipboardUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.models.SharedEntity;
import com.dorririx.core.util.ShareHelper2;

import java.io.File;

public class InstagramShare {
    /**
     * Its title is used as the FileProvider authority for every share. It is read once, when the
     * class loads.
     */
    private static final PlaybackStatus shareConfig = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getNetworkStatus();

    private static void shareToInstagram(UserProfile userProfile, Object id, String shareType,
                                         String localPath, Activity activity, SharedEntity se, String mTaggedHandles,
                                         String textToBeAdded, String dorririxMediaString, InstagramShareType type){

        try {
            Intent intent = null;

            // FEED and STORY use Instagram's own share actions, and GENERAL sends ACTION_SEND
            // restricted to the Instagram package. Any other value leaves intent null, so the call
            // on it below throws into the catch and ends in the toast.
            switch (type) {
                case FEED:
                    intent = new Intent("com.instagram.share.ADD_TO_FEED");
                    break;
                case STORY:
                    intent = new Intent("com.instagram.share.ADD_TO_STORY");
                    break;
                case GENERAL:
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage("com.instagram.android");
                    break;
                default:
                    intent = null;
                    break;
            }

            File localFile = new File(localPath);

            Uri uri =  FileProvider.getUriForFile(activity,
                    shareConfig.getTitle(),
                    localFile);


            intent.setDataAndType(uri, shareType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            // The caption reaches Instagram only through the clipboard; the intent carries the
            // media URI and no text extra.
            String msgToOpen = ShareHelper2.getHashTagsText(userProfile, id, ShareOptions.INSTAGRAM, se, mTaggedHandles);

            // The hashtag text serves as a format string with textToBeAdded as its single
            // argument, so "Made by %s" with "me" gives "Made by me".
            if(textToBeAdded != null)
                msgToOpen = String.format(msgToOpen, textToBeAdded);
            if(dorririxMediaString != null)
                msgToOpen += "\n" + dorririxMediaString;

            ClipboardUtils.copyToClipboard(FragmentUtils.appContext, msgToOpen);

            // When activity is null here, the caption has already been copied, but nothing is
            // launched.
            if(activity != null) {
                activity.startActivity(intent);
            }
        } catch(Exception e) {
            // Covers, among others, a missing Instagram app (ActivityNotFoundException from
            // startActivity) and a file outside the FileProvider's configured paths
            // (IllegalArgumentException).
            Toast.makeText(FragmentUtils.appContext, "Cannot share media on Instagram", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares an image with the GENERAL share type.
     */
    public static void shareImageGeneral(UserProfile userProfile, Object id, String localPath, Activity activity,
        SharedEntity se, String mTaggedHandles) {
        shareImage(userProfile, id, localPath, activity, se, mTaggedHandles, InstagramShareType.GENERAL);
    }

    public static void shareImage(UserProfile userProfile, Object id, String localPath, Activity activity,
            SharedEntity se, String mTaggedHandles, InstagramShareType type){

        if (TextUtils.isEmpty(localPath)) {
            Toast.makeText(FragmentUtils.appContext, "Image path cannot be empty or null", Toast.LENGTH_SHORT).show();
            return;
        }
        shareToInstagram(userProfile, id, "image/*", localPath, activity, se, mTaggedHandles, null, null, type);
    }

    public static void shareImageFromPath(String localPath, Activity activity, SharedEntity se, String mTaggedHandles, String textToBeAdded, String dorririxMediaString) {
        if (TextUtils.isEmpty(localPath)) {
            Toast.makeText(FragmentUtils.appContext, "Image path cannot be empty or null", Toast.LENGTH_SHORT).show();
            return;
        }
        // Has no profile or id for the hashtag text and always uses the GENERAL type. This is the
        // only entry point that passes textToBeAdded and dorririxMediaString.
        shareToInstagram(null, null, "image/*", localPath, activity, se, mTaggedHandles, textToBeAdded, dorririxMediaString, InstagramShareType.GENERAL);
    }

    public static void shareVideo(UserProfile userProfile, Object id, String localPath, Activity activity,
            SharedEntity se, String mTaggedHandles, InstagramShareType type){

        if (TextUtils.isEmpty(localPath)) {
            Toast.makeText(FragmentUtils.appContext, "Video path cannot be empty or null", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same flow as shareImage, with the video MIME type.
        shareToInstagram(userProfile, id,"video/*", localPath, activity, se, mTaggedHandles, null, null, type);
    }
}
