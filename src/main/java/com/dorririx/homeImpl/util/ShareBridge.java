/*
 * Implements DialogUtils.UiState by forwarding each callback to the home module's navigation,
 * sharing, session and broadcast helpers, so code holding only a UiState can reach those features.
 * Most methods are one-line delegations; the ones that add logic are isStoryAvailable,
 * getShareText, showPostShare and createShareFragment. The only state is sessionProvider, taken
 * from the home component's repository when the bridge is constructed.
 */
package com.dorririx.homeImpl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.fragment.FragmentUtils;
import app.login2.SignUpHandler;
import app.story2.CustomShareStoryEntity;
import app.story2.UserSession;
import callbacks.EventCallbacks;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.user.UserProfile;
import com.dorririx.core.datasource.DataBroadcastSource;
import com.dorririx.core.models.CustomShareMediaPathType;
import com.dorririx.core.models.SharedEntity;
import com.dorririx.core.share.WhatsAppSharer;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.core.util.ShareHelper2;
import com.dorririx.homeImpl.model.GuestLoginBroadcastData;
import com.dorririx.homeImpl.share.InstagramShare;
import com.dorririx.homeImpl.share.PostShareFragment;
import com.dorririx.homeImpl.share.ShareFragment;
import com.dorririx.homeImpl.share.StoryPostedData;
import story.StoryAvailability;
import ui.DialogUtils;

public class ShareBridge implements DialogUtils.UiState {
    /**
     * Public and reassignable; isStoryAvailable reads it on every call.
     */
    public StoryAvailability sessionProvider;

    public ShareBridge() {
        this.sessionProvider = HomeComponentHolder.INSTANCE.getComponent().getRepository();
    }

    @Override
    public void openDeeplink(Context context, String uri) {
        NavigationHelper.openDeeplinkUrl(context, uri);
    }

    @Override
    public Intent getLoginOrHomeIntent(Context context) {
        return LaunchIntentFactory.createLoginOrHomeIntent(context);
    }

    @Override
    public void shareToWhatsApp(String path, String type, Activity activity) {
        WhatsAppSharer.shareToWhatsApp(path, type, activity);
    }

    @Override
    public boolean isStoryAvailable() {
        // Boolean.TRUE.equals returns false when isAvailable yields null or false, with no
        // unboxing step that could fail.
        return Boolean.TRUE.equals(sessionProvider.isAvailable());
    }

    @Override
    public void openWithBundle(Context context, String uri, Bundle data) {
        DeeplinkNavigator.openWithBundle(context, data, uri);
    }

    @Override
    public String getShareText(Object userProfile, int storyPosition, ShareOptions shareOptions, String backgroundType, String clientReferralIdentity) {
        // userProfile must be a UserProfile, or the cast throws ClassCastException; the entity
        // type is fixed to STREAM_INSIGHTS and the second argument is always null.
        return ShareHelper2.getFormattedText((UserProfile) userProfile, null, SharedEntity.STREAM_INSIGHTS, storyPosition, shareOptions, backgroundType, clientReferralIdentity);
    }

    @Override
    public Intent getHomeIntent(Context context) {
        return LaunchIntentFactory.createHomeIntent(context);
    }

    @Override
    public void openExternalUrl(Context context, String uri) {
        NavigationHelper.openExternalUrl(context, uri, null, false);
    }

    @Override
    public void onStoryPosted() {
        // Listeners on "story_posted" receive a StoryPostedData carrying the same key.
        DataBroadcastSource.INSTANCE.broadcastData("story_posted", new StoryPostedData("story_posted"));
    }

    @Override
    public void setSessionReady() {
        UserSession.getInstance().setReady(true);
    }

    @Override
    public void onGuestLogin() {
        // Listeners on "guest_login" receive a new GuestLoginBroadcastData on every call.
        DataBroadcastSource.INSTANCE.broadcastData("guest_login", new GuestLoginBroadcastData());
    }

    @Override
    public void shareToInstagram(String path, Activity activity, String title, String caption, String flag) {
        InstagramShare.shareImageFromPath(path, activity, SharedEntity.STREAM_INSIGHTS, title, caption, flag);
    }

    @Override
    public void showPostShare(Context context, String label) {

        // Popping a PostShareFragment that is already on top keeps repeated calls from stacking
        // post-share screens; only the top fragment is checked, so one deeper in the stack stays.
        Fragment postShare = FragmentUtils.getTopFragmentFromContext(context);
        if (postShare instanceof PostShareFragment) {
            FragmentUtils.popSingle(context);
        }
        NavigationHelper.addFragment(context, PostShareFragment.newInstance(null, label, null), true, false);

    }

    @Override
    public SignUpHandler getSignUpHandler() {
        return HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getOnboardingNavigator().getLoginConfig();
    }

    @Override
    public void fetchCurrentUser(EventCallbacks callback, String currentUserId) {
        UserSession.getInstance().fetchCurrentUser(callback, currentUserId);
    }

    @Override
    public void openUrl(Context context, String url) {
        DeeplinkNavigator.openUrl(context, url);
    }

    @Override
    public void openFromSwitch(Context context, String id) {
        NavigationHelper.openFromSwitchHelper(context, id);
    }

    @Override
    public Fragment createShareFragment(String path, int type, String uriString, Boolean isVideo, String description, String name) {
        // type 0 means a local file path; every other value is treated as a remote URL.
        CustomShareMediaPathType customShareMediaPathType = type == 0 ? CustomShareMediaPathType.LOCAL_PATH : CustomShareMediaPathType.REMOTE_URL;
        CustomShareStoryEntity customShareStoryEntity = new CustomShareStoryEntity(path, customShareMediaPathType, uriString, description, isVideo);
        // name is stored as the entity's cached label before the fragment is created from it.
        customShareStoryEntity.setCachedLabel(name);
        return ShareFragment.newInstance(customShareStoryEntity, true);
    }

    @Override
    public void reset() {

    }
}
