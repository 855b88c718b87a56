/*
 * Binds the header row of a profile list to one user, taken from a JSON item whose "id" picks
 * either the signed-in user or a cached user JSON. fill works out whether the id matches the
 * previous bind and calls bindProfile, which always refreshes the counts, rewards row and follow
 * wiring, but redraws name, about, tick, badge and action buttons only when the profile changed.
 * Taps are routed by view id in onClick. A photo pick posts an image-pick event carrying
 * imageLoadCallback; its second notification runs uploadProfileImages, which saves the image on
 * the server and then posts PROFILE_UPDATED. While attached to a window the holder observes that
 * event and upload progress, and didReceivedEvent rebinds or shows progress. currentPhotoType is
 * shared by the pick, the progress handling and the upload, and it is mirrored into the item JSON
 * so fill can restore it.
 */
package com.dorririx.profileImpl.viewholder;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.dorririx.analytics_api.data.events.EngagementEvent;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.BadgeUtilsKt;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.NumeralSystemFormatter;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.dialog.CustomShareDialog;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.firebase.GcsUploader;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.core.util.UserMapper;
import com.dorririx.core.views.FollowUnitView;
import com.dorririx.core.views.UserImageView;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.fragment.EditProfileFragment;
import com.dorririx.profileImpl.fragment.ProfileShareFragment;

import activity.ActivityResolver;
import app.adapter.BaseListAdapter;
import analytics.core.EventDao;
import badge.BadgeDetailsFragment;
import callbacks.EventCallbacks;
import eventlog.EventCache;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.navigation.NavigationHandler;
import app.story2.MediaRef;
import app.story2.ShareTarget;
import app.story2.UserSession;
import tracking.MoEngageManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUserViewHolder extends RecyclerVH<JSONObject> implements View.OnClickListener, EventManager.EventObserver {

    // values of currentPhotoType
    private static final int PHOTO_TYPE_PROFILE = 0;
    private static final int PHOTO_TYPE_COVER = 1;

    /**
     * Receives the engagement event written when the rewards row is tapped.
     */
    private final EventDao analyticsTracker;
    /**
     * Gets the profile-image-updated event and the refreshed user profile after each
     * PROFILE_UPDATED that carries JSON.
     */
    private final MoEngageManager eventTracker;

    private TextView userName;
    private TextView userTag;
    private LinearLayout aboutLayout;
    private TextView about, aboutBlogLink;
    private TextView followerCount;
    private FollowUnitView followButton;
    private TextView requestPostButton;
    private LinearLayout followLayout;
    private TextView followingCount;
    private ImageView tickImage;
    private TextView followedBy;
    private UserImageView userImageView;
    private ImageView coverPicView;
    private IconUnitView blueTickView;
    private LinearLayout editProfileLayout;
    private LinearLayout shareProfileLayout;
    private LinearLayout userRewardsView;
    private LinearLayout shareUserProfileLayout;
    /**
     * Modal progress dialog that cannot be dismissed by tapping outside. Upload progress shows it
     * only for a cover photo, and the image-load callbacks or PROFILE_UPDATED dismiss it.
     */
    private ProgressDialog uploadDialog;
    private GcsUploader firebaseStorageHelper;
    private NavigationHandler photoViewerLauncher;
    private NetworkClient networkClient;

    private TextView numViews;
    private LinearLayout viewsLayout;

    private UserProfile user;

    /**
     * Id from the previous fill call, used to decide isSameProfile. It is updated even when the
     * new id is empty.
     */
    private String lastUserId;
    /**
     * Last cover and profile URLs reported by imageLoadCallback. They are sent back with each
     * image-pick request and stay null until a three-argument callback arrives.
     */
    private String coverImageUrl;
    private String profileImageUrl;
    /**
     * Created only in the full, changed-profile branch of bindProfile, so it is null until that
     * branch has run once.
     */
    private EventCallbacks imageLoadCallback;
    /**
     * True when fill sees the same id as the previous fill; it keeps its starting value false on
     * the very first fill.
     */
    private boolean isSameProfile;
    private boolean isCurrentUser;

    /**
     * Cached JSON for the bound user. bindProfile reads "nim", "badgeInfo" and the follower and
     * following link keys from it, and a badge tap reads it again.
     */
    private JSONObject userJson;
    /**
     * Item JSON from the last completed fill; setCurrentPhotoType writes into it so the photo type
     * is there on the next fill.
     */
    private JSONObject profileJson;

    private ConstraintLayout badgeLayout;
    private ImageView badgeImage;
    private TextView badgeName;
    private TextView badgeIssueDate;

    /**
     * -1 means no photo pick has started; PHOTO_TYPE_PROFILE or PHOTO_TYPE_COVER picks the branch
     * in upload progress and in uploadProfileImages.
     */
    private int currentPhotoType = -1;
    private BasicCallBack followCallback;
    /**
     * Taken from the item's "srcId" on each fill and passed to the follow button's setup.
     */
    private String sourceId = null;
    private LinearLayout followersLayout;
    private LinearLayout followingsLayout;

    /**
     * Looks up every child view, pulls the storage helper, photo navigator and network client from
     * the profile component, prepares the upload dialog, and wires the observer lifetime to window
     * attachment.
     */
    public ProfileUserViewHolder(View itemView) {
        super(itemView);
        ProfileComponentHolder profileHolder = ProfileComponentHolder.INSTANCE;
        firebaseStorageHelper =  profileHolder.getComponentProvider().invoke().getFirebaseManager();
        photoViewerLauncher =  profileHolder.getComponentProvider().invoke().getProfileNavigator();
        networkClient =  profileHolder.getComponentProvider().invoke().getNetworkClient();

        userName = itemView.findViewById(R.id.user_name);
        userTag = itemView.findViewById(R.id.user_tag);
        aboutLayout = itemView.findViewById(R.id.about_layout);
        about = itemView.findViewById(R.id.about);
        aboutBlogLink = itemView.findViewById(R.id.about_blog_link);
        followerCount = itemView.findViewById(R.id.follower_count);
        followButton = itemView.findViewById(R.id.follow);
        followingCount = itemView.findViewById(R.id.following_count);
        tickImage = itemView.findViewById(R.id.tick_image_view);
        followedBy = itemView.findViewById(R.id.followed_by);
        userImageView = itemView.findViewById(R.id.user_image_view);
        coverPicView = itemView.findViewById(R.id.cover_pic);
        blueTickView = itemView.findViewById(R.id.blue_tick);
        editProfileLayout = itemView.findViewById(R.id.edit_profile);
        shareProfileLayout = itemView.findViewById(R.id.share_profile);
        userRewardsView = itemView.findViewById(R.id.user_rewards_view);
        shareUserProfileLayout=itemView.findViewById(R.id.share_user_profile);
        // The message is set here once and set again before each show in didReceivedEvent.
        uploadDialog = new ProgressDialog(mContext);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setMessage(resourceProvider.getString(com.dorririx.common.R.string.upload_text_msg));
        followedBy = itemView.findViewById(R.id.followed_by);
        followLayout = (LinearLayout) itemView.findViewById(R.id.follow_layout);
        requestPostButton = (TextView) itemView.findViewById(R.id.request_a_post);
        numViews = (TextView) itemView.findViewById(R.id.num_views);
        viewsLayout = (LinearLayout) itemView.findViewById(R.id.views);
        badgeLayout = itemView.findViewById(R.id.badge_layout);
        badgeName = itemView.findViewById(R.id.badge_name);
        badgeImage = itemView.findViewById(R.id.badge_image);
        badgeIssueDate = itemView.findViewById(R.id.badge_issue_date_text);


        followButton.applyTypeface(ResourcesCompat.getFont(mContext, com.dorririx.common.R.font.sora_extrabold), Typeface.NORMAL);

        // Only share-profile, rewards and the avatar get listeners here. Edit-profile,
        // share-user-profile and the badge get theirs in bindProfile, and only on the branch that
        // shows them.
        shareProfileLayout.setOnClickListener(this);
        userRewardsView.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        followersLayout = itemView.findViewById(R.id.followers);
        followingsLayout = itemView.findViewById(R.id.followings);

        analyticsTracker = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getAnalytics();
        eventTracker = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getMoEngageManager();

        // Observers are added on attach and removed on detach, so a holder scrolled off screen or
        // recycled stops receiving profile and upload events until it is attached again.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventManager.getInstance().addObserver(ProfileUserViewHolder.this, AnalyticsEvent.PROFILE_UPDATED);
                EventManager.getInstance().addObserver(ProfileUserViewHolder.this, AnalyticsEvent.IMAGE_UPLOAD_PROGRESS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventManager.getInstance().removeObserver(ProfileUserViewHolder.this, AnalyticsEvent.PROFILE_UPDATED);
                EventManager.getInstance().removeObserver(ProfileUserViewHolder.this, AnalyticsEvent.IMAGE_UPLOAD_PROGRESS);
            }
        });
    }

    /**
     * Gives the follow row equal left and right margins: 50 dp when setBoth is true, which is used
     * when only the follow button is visible, and 30 dp when the request-post button shares the
     * row.
     */
    private void setFollowLayoutMargins(boolean setBoth){
        int value = setBoth ? 50 : 30;
        int defMargin = DisplayUtils.dpToPxCeil(value);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) followLayout.getLayoutParams();
        params.leftMargin = defMargin;
        params.rightMargin = defMargin;
        followLayout.setLayoutParams(params);
    }

    /**
     * Shows the request-post button with white text and the narrow margins. A null p arms the
     * click listener and default text. If p has "poke" set to true, only the text changes to p's
     * "msg". If "poke" is false, the click is removed, a pink rounded background is applied and
     * the text is set. A p without "poke" changes only visibility, margins and color.
     */
    private void updateRequestPostButton(JSONObject p){
        requestPostButton.setVisibility(View.VISIBLE);
        setFollowLayoutMargins(false);
        requestPostButton.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white));
        if(p != null) {
            if(p.has("poke")) {
                if(p.optBoolean("poke")) {
                    requestPostButton.setText(p.optString("msg", resourceProvider.getString(com.dorririx.common.R.string.request_a_post)));
                }else{
                    requestPostButton.setOnClickListener(null);
                    requestPostButton.setBackground(DrawableUtils.createRoundedDrawable(resourceProvider.getColor(com.dorririx.common.R.color.outer_pink_color), DisplayUtils.dpToPxCeil(3), 0, 0));
                    requestPostButton.setText(p.optString("msg", resourceProvider.getString(com.dorririx.common.R.string.request_a_post)));
                }
            }
        }else{
            requestPostButton.setOnClickListener(requestPostClickListener);
            requestPostButton.setText(resourceProvider.getString(com.dorririx.common.R.string.request_a_post));
        }
    }
    /**
     * Entry point for each bind. It resolves the user, binds it, and then records the item JSON
     * and the stored photo type.
     */
    @Override
    public void fill(JSONObject json, @NonNull BaseListAdapter adapter) {
        if (json == null) return;
        String userId = json.optString("id");
        sourceId = json.optString("srcId", null);
        if (userId == null) return;
        // On the first fill only the id is recorded, so isSameProfile stays false and the whole
        // header is drawn.
        if (lastUserId == null) {
            lastUserId = userId;
        } else {
            isSameProfile = lastUserId.equals(userId);
        }
        lastUserId = userId;
        if(TextUtils.isEmpty(userId)) return;
        // Looked up fresh for every id, so a bind always uses whatever the event cache holds at
        // that moment.
        userJson = EventCache.getInstance().getJson(userId);
        // For the signed-in user, any cached JSON is merged into the user manager first, and the
        // bind then uses the manager's profile even when the cache has no entry.
        if (userId.equals(UserManager.getInstance().getId())) {
            isCurrentUser = true;
            if(UserManager.getInstance().getProfile() != null && userJson != null) {
                UserManager.getInstance().updateProfile(userJson);
            }
            user = UserManager.getInstance().getProfile();
        } else {
            isCurrentUser = false;
            // Another user with no cached JSON stops here, before bindProfile, profileJson and
            // currentPhotoType are touched, so these keep the previous item's values.
            if (userJson == null)
                return;
            user = UserProfile.fromJson(userJson);
        }
        bindProfile(user, userJson, isSameProfile);
        profileJson = json;
        // Restores the type written by setCurrentPhotoType; if the key is absent it goes back to
        // -1.
        currentPhotoType = json.optInt("currentPhotoType", - 1);
    }

    /**
     * Counts, the rewards row, follow texts, the follow callback and the follower and following
     * tap targets are rebound on every call. The remaining header content is redrawn only when
     * isSameProfile is false.
     */
    private void bindProfile(final UserProfile user, JSONObject userJson, boolean isSameProfile){
        setFollowerCount(user.getFollowers());
        setFollowingCount(user.getFollowing());
        setViewCount(user.getAsViews());

        if(!isSameProfile) {
            // Hides the tick, followed-by text, edit and share-user buttons and clears the name,
            // so that a user with no name or no tick does not keep the previous user's values.
            resetHeaderViews();
            loadCoverImage(user.getOrigUrl());
            // Asks the image view to load the user's image at the "200x200" size variant.
            userImageView.setUser(user, false, false, "200x200");
            if (!TextUtils.isEmpty(user.getName())) {
                userName.setText(user.name.trim());
            }
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(user.getAbout())) {
                // Collapses each run of CR and LF characters into one newline, so "a\r\n\r\nb"
                // becomes "a\nb" and blank lines disappear.
                sb.append(user.getAbout().replaceAll("[\r\n]+", "\n"));
            }
            // The about block is hidden only when both the about text and the blog URL are empty.
            // Otherwise each of the two children is shown or hidden on its own.
            if(TextUtils.isEmpty(sb.toString()) && TextUtils.isEmpty(user.getBlogUrl())) {
                aboutLayout.setVisibility(View.GONE);
            }else{
                aboutLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(sb.toString())) {
                    about.setVisibility(View.VISIBLE);
                    about.setText(sb.toString());
                    about.setLinksClickable(false);
                } else {
                    about.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(user.getBlogUrl())) {
                    aboutBlogLink.setVisibility(View.VISIBLE);
                    aboutBlogLink.setText(user.getBlogUrl());
                } else {
                    aboutBlogLink.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(user.getUserTag())) {
                userTag.setVisibility(View.VISIBLE);
                userTag.setText(user.getUserTag());
            } else {
                userTag.setVisibility(View.GONE);
            }

            // A ticked user with a tick image URL gets that image and no blue tick. A ticked user
            // without one gets the blue tick. An unticked user gets neither.
            if (user.isTick()) {
                if (user.getTickImageUrl() != null && !TextUtils.isEmpty(user.getTickImageUrl())) {
                    ImageUtilKt.loadImage(tickImage, user.getTickImageUrl());
                    tickImage.setVisibility(View.VISIBLE);
                    blueTickView.setVisibility(View.GONE);
                } else {
                    tickImage.setVisibility(View.GONE);
                    blueTickView.setVisibility(View.VISIBLE);
                }
            } else {
                tickImage.setVisibility(View.GONE);
                blueTickView.setVisibility(View.GONE);
            }

            // notifyFirst is ignored. notifySecond hands args[0], args[1] and args[2] to
            // uploadProfileImages as imageUrl, gcsOrigUrl and thumbUrl. Only when exactly three
            // arguments arrive does it also store args[1] and args[2] for the next pick request.
            imageLoadCallback = new EventCallbacks() {
                @Override
                public void notifyFirst(Object... args) {                }

                @Override
                public void notifySecond(Object... args) {
                    if (args != null && args.length > 0) {
                        uploadProfileImages((String) args[0], (String) args[1], (String) args[2]);
                    }
                    if (args != null && args.length == 3) {
                        profileImageUrl = (String) args[1];
                        coverImageUrl = (String) args[2];
                    }
                }
            };

            // The signed-in user gets the edit button and no follow row. Other users get the
            // follow row and the share-user button, and their rewards and share-profile rows are
            // hidden; the rewards row can be shown again just below by isShowRewards.
            if (isCurrentUser) {
                followLayout.setVisibility(View.GONE);
                editProfileLayout.setVisibility(View.VISIBLE);
                editProfileLayout.setOnClickListener(this);
            }else {
                userRewardsView.setVisibility(View.GONE);
                shareProfileLayout.setVisibility(View.GONE);
                followLayout.setVisibility(View.VISIBLE);
                shareUserProfileLayout.setOnClickListener(this);
                shareUserProfileLayout.setVisibility(View.VISIBLE);
                updateFollowButtonState();
            }

            // Shows the "nim" text from the user JSON under the header whenever the key exists,
            // even if its value is empty.
            if (userJson != null && userJson.has("nim")) {
                followedBy.setVisibility(View.VISIBLE);
                followedBy.setText(userJson.optString("nim"));
            }else{
                followedBy.setVisibility(View.GONE);
            }

            // A "badgeInfo" object fills the title, an optional date and a 56x56 icon, then tints
            // the badge background. A missing or non-object value hides the badge.
            JSONObject badgeJson = getOptionalJsonObject(userJson, "badgeInfo");
            if (badgeJson != null)
            {
                badgeName.setText(badgeJson.optString("title"));
                // The date view is made visible only when the date is non-empty. Nothing in this
                // method hides it again.
                if (!TextUtils.isEmpty(badgeJson.optString("date"))) {
                    badgeIssueDate.setText(badgeJson.optString("date"));
                    badgeIssueDate.setVisibility(View.VISIBLE);
                }
                String url = BadgeUtilsKt.getBadgeUrl(badgeJson, "56x56");
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(badgeImage).load(url).into(badgeImage);
                }
                if(!TextUtils.isEmpty(badgeJson.optString("date"))) {
                    badgeIssueDate.setText(badgeJson.optString("date"));
                }
                // mutate gives this view its own drawable state, so the color filter does not tint
                // other views that share the same background resource.
                Drawable wrappedDrawable = badgeLayout.getBackground().mutate();
                wrappedDrawable.setColorFilter(parseBadgeColor(badgeJson), PorterDuff.Mode.SRC_IN);
                badgeLayout.setBackground(wrappedDrawable);
                badgeLayout.setVisibility(View.VISIBLE);
                badgeLayout.setOnClickListener(this);
            } else {
                badgeLayout.setVisibility(View.GONE);
            }
        }

        // Checked on every bind. For another user this can show the rewards row again after the
        // changed-profile branch hid it.
        if (user.isShowRewards()) {
            userRewardsView.setVisibility(View.VISIBLE);
        }else{
            userRewardsView.setVisibility(View.GONE);
        }

        followButton.setFollowTexts(resourceProvider.getString(R.string.follow),
                resourceProvider.getString(com.dorririx.common.R.string.following_text));
        // A Boolean of true in data is handled as a follow and false as an unfollow. On success a
        // follow shows the session count plus one and the default request button, so 10 becomes
        // 11. An unfollow shows the count minus one, never below zero, so 0 stays 0, and hides the
        // request button with wide margins. On failure the session count is restored, and the
        // request button is hidden after a failed follow or shown after a failed unfollow.
        followCallback = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode code, Object data) {
                Boolean isFollow = (Boolean) data;
                if(code.equals(BasicCallBack.CallBackSuccessCode.SUCCESS)){
                    if(data != null && user != null){
                        if(isFollow){
                            int c = UserSession.getInstance().getFollowerCount(user) + 1;
                            setFollowerCount(c);
                            updateRequestPostButton(null);
                        }else{
                            int c = UserSession.getInstance().getFollowerCount(user);
                            c = c > 0 ? c - 1 : c;
                            setFollowerCount(c);
                            requestPostButton.setVisibility(View.GONE);
                            setFollowLayoutMargins(true);
                        }
                    }
                    return;
                }
                else if(code.equals(BasicCallBack.CallBackSuccessCode.FAIL)){
                    if(data != null && user != null) {
                        int c = UserSession.getInstance().getFollowerCount(user);
                        setFollowerCount(c);
                        if(isFollow){
                            requestPostButton.setVisibility(View.GONE);
                        }else{
                            updateRequestPostButton(null);
                        }
                        return;
                    }
                }
            }
        };
        // Hands the follow button this user, the callback above, the source tag
        // "profile_user_view" and the item's sourceId.
        followButton.setupFollowAction(mContext, user, followCallback, false, "profile_user_view",sourceId, null);
        // A "foURL" link takes priority over a "restrictedFollowers" message, and an empty message
        // sets nothing. No listener is cleared here, so when neither key is present the layout
        // keeps whatever listener it had before.
        if(userJson != null && (userJson.has("foURL") || userJson.has("restrictedFollowers"))) {
            if(userJson.has("foURL")) {
                String url = userJson.optString("foURL");
                followersLayout.setOnClickListener(v -> openFollowersLink(url, v));
            }else{
                String m = userJson.optString("restrictedFollowers");
                if(!TextUtils.isEmpty(m)) {
                    followersLayout.setOnClickListener(v -> showRestrictedFollowers(m, v));
                }
            }
        }
        // Same rule for the followings layout, using "followingURL" first and
        // "restrictedFollowing" second.
        if(userJson != null && (userJson.has("followingURL") || userJson.has("restrictedFollowing"))) {
            if(userJson.has("followingURL")) {
                String url = userJson.optString("followingURL");
                followingsLayout.setOnClickListener(v -> openFollowingLink(url, v));
            }else{
                String m = userJson.optString("restrictedFollowing");
                if(!TextUtils.isEmpty(m)) {
                    followingsLayout.setOnClickListener(v -> showRestrictedFollowing(m, v));
                }
            }
        }
    }

    /**
     * Strings that Color.parseColor rejects, including an empty one, fall back to white.
     */
    private int parseBadgeColor(@NonNull JSONObject badgeJson) {
        try {
            return Color.parseColor(badgeJson.optString("background"));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex) {
            return Color.WHITE;
        }
    }

    /**
     * Returns null for a null parent, or when getJSONObject throws because the key is missing or
     * not an object, so "badgeInfo": "x" gives null.
     */
    private JSONObject getOptionalJsonObject(JSONObject parent, @NonNull String name)
    {
        if(parent == null) {
            return null;
        }
        else {
            try {
                return parent.getJSONObject(name);
            }catch (JSONException ex){
                return null;
            }
        }
    }

    /**
     * A single shared instance, so the failure and retry paths can attach the same listener again
     * after sendPostRequest removes it.
     */
    View.OnClickListener requestPostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendPostRequest();
        }
    };

    /**
     * Removes the listener and shows the dimmed "requested" state before the call returns, so
     * repeated taps send only one request for the user's label. Only the failure callback and a
     * response other than "700" make the button clickable again.
     */
    private void sendPostRequest() {
        NetworkClient client = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getNetworkClient();
        requestPostButton.setOnClickListener(null);
        requestPostButton.setText(com.dorririx.common.R.string.requested);
        requestPostButton.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white_o_70));
        client.getInScopeSimple(null, "/v3/activity/requestforpost/" + user.getLabel(), new NetworkUtils.NetworkCallback() {
            @Override
            public void onFailure(int code, NetworkUtils.NetworkException exception) {
                requestPostButton.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white));
                // On failure the text becomes the "msg" of the user's post-to-request JSON,
                // falling back to "requested"; without that JSON the text stays "requested".
                // Either way the white color and the click listener are restored.
                if (user.getPostToRequest() != null) {
                    requestPostButton.setText(user.getPostToRequest()
                            .optString("msg", resourceProvider.getString(com.dorririx.common.R.string.requested)));
                }
                requestPostButton.setOnClickListener(requestPostClickListener);
                Toast.makeText(FragmentUtils.appContext,
                        resourceProvider.getString(com.dorririx.common.R.string.network_error_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int code, String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a "gsc" value of "700" keeps the requested state, with the server's
                        // "msg" shown as a toast if present. Any other value restores the default
                        // button and shows "message", or the network error text when that is
                        // missing.
                        if (jsonObject.optString("gsc", "").equals("700")) {
                            requestPostButton.setText(com.dorririx.common.R.string.requested);
                            requestPostButton.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white_o_70));
                            if (jsonObject.has("msg")) {
                                Toast.makeText(FragmentUtils.appContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            requestPostButton.setText(resourceProvider.getString(com.dorririx.common.R.string.request_a_post));
                            requestPostButton.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white));
                            requestPostButton.setOnClickListener(requestPostClickListener);
                            Toast.makeText(FragmentUtils.appContext,
                                    jsonObject.optString("message",
                                            resourceProvider.getString(com.dorririx.common.R.string.network_error_message)),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A null response or one that cannot be parsed leaves the button in the
                        // disabled requested state.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses the stored "home_tab_url" preference when it is set and non-empty, and otherwise the
     * profile data source's current event type.
     */
    private String getHomeTabUrl(){
        String tabUrl = DorririxPrefs.INSTANCE.getString("home_tab_url", null);
        if(tabUrl == null || tabUrl.isEmpty()) {
            tabUrl = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getProfileDataSource().getCurrentEventType();
        }
        return tabUrl;
    }

    /**
     * Opens the followers link through the deep-link navigator with no source argument.
     */
    private void openFollowersLink(String url, View view) {
        DeeplinkNavigator.openUrlWithSource(mContext, url, null);
    }

    /**
     * Static, so the lambda that captures only the message does not need the holder.
     */
    private static void showRestrictedFollowers(String msg, View view) {
        ToastUtils.showToastOnUiThread(msg,Toast.LENGTH_SHORT);
    }

    private void openFollowingLink(String url, View view) {
        DeeplinkNavigator.openUrlWithSource(mContext, url, null);
    }

    private static void showRestrictedFollowing(String msg, View view) {
        ToastUtils.showToastOnUiThread(msg,Toast.LENGTH_SHORT);
    }

    /**
     * Dispatches on the tapped view's id. An id without a branch does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_profile) {
            FragmentUtils.addFragmentToContentDirect(ActivityResolver.findActivity(mContext), new EditProfileFragment(), true, 0, true);
        } else if (id == R.id.badge_layout)
        {
            // The badge is read from userJson again at tap time, so it always matches the most
            // recent fill.
            JSONObject badgeJson = getOptionalJsonObject(userJson, "badgeInfo");
            if (badgeJson != null) {
                // showNow can throw IllegalStateException when the fragment manager has already
                // saved its state. Catching it turns the tap into a no-op instead of a crash.
                try {
                    BadgeDetailsFragment.newInstance(badgeJson).showNow(ActivityResolver.findActivity(mContext).getSupportFragmentManager(), BadgeDetailsFragment.class.getSimpleName());
                } catch (IllegalStateException _ex) {
                }
            }
        } else if (id == R.id.edit_cover_photo)
        {
            // The type is set first so that upload progress and uploadProfileImages handle the
            // result as a cover, then the pick request carries the callback and the last known
            // URLs.
            setCurrentPhotoType(PHOTO_TYPE_COVER);
            EventManager.getInstance().postEvent(AnalyticsEvent.IMAGE_PICK_REQUEST,
                    imageLoadCallback, currentPhotoType, profileImageUrl, coverImageUrl);
        } else if (id == R.id.cover_pic) {
            // Opens the photo viewer with a one-element array holding the cover image, and only
            // when that image is non-empty.
            if (!TextUtils.isEmpty(user.getCoverImage())) {
                JSONArray images = new JSONArray();
                images.put(user.getCoverImage());

                photoViewerLauncher.shareImages(mContext, images);
            }
        } else if (id == R.id.user_image_view) {
            // The avatar starts a profile-photo pick only when the session user's label equals the
            // bound user's label. For anyone else it opens the original image in the viewer when
            // one exists.
            if (UserSession.getInstance().getCurrentUser() != null && UserSession.getInstance().getCurrentUser().getLabel().equals(user.getLabel())) {
                setCurrentPhotoType(PHOTO_TYPE_PROFILE);
                EventManager.getInstance().postEvent(
                        AnalyticsEvent.IMAGE_PICK_REQUEST, imageLoadCallback, currentPhotoType, profileImageUrl, coverImageUrl);
            } else {
                if(!TextUtils.isEmpty(user.getOrigUrl())) {
                    JSONArray images = new JSONArray();
                    images.put(user.getOrigUrl());
                    photoViewerLauncher.shareImages(mContext, images);
                }
            }
        } else if (id == R.id.share_user_profile) {
            showShareDialog(user.getLabel());
        }else if (id == R.id.share_profile) {
            // The share sheet's result is passed to onShareResult.
            BasicCallBack callback = (code, data) -> {
                onShareResult(code, data);
            };
            openShareSheet(mContext, callback);
        }else if (id == R.id.user_rewards_view) {
            // The rewards tap is tracked before navigating to the home tab URL.
            trackRewardsClick(user);
            ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getProfileNavigator().openUrlWithOptions(mContext, getHomeTabUrl(), null,  false, false, false,true );
        }
    }

    /**
     * Ignores code and data. When the session has a current user it posts PROFILE_UPDATED with no
     * arguments, which makes didReceivedEvent rebind from the stored userJson.
     */
    private static void onShareResult(BasicCallBack.CallBackSuccessCode code, Object data){
        if(UserSession.getInstance().getCurrentUser() != null){
            EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_UPDATED);
        }
    }

    /**
     * PROFILE_UPDATED dismisses the dialog on the calling thread, then rebinds on the main thread
     * with isSameProfile set to false so the whole header is redrawn, and broadcasts
     * "profile_image_changed". When a JSON argument is present, it is parsed to push the profile
     * to the event tracker. The bind itself still uses the user manager's profile, and the JSON is
     * passed only as that bind's user JSON, leaving the userJson field unchanged.
     */
    @Override
    public boolean didReceivedEvent(int eventType, final Object... args) {
        if (eventType == AnalyticsEvent.PROFILE_UPDATED) {
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
            BackgroundExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    if(args.length != 0) {
                        UserProfile profileUser = UserProfile.fromJson(( JSONObject ) args[0]);
                        eventTracker.setUserProfile ( itemView.getContext (),
                                UserMapper.INSTANCE.toUserProfile(profileUser));
                        profileUser.setCoverImage(((JSONObject)args[0]).optString("coverImage"));
                        profileUser.setOrigUrl(((JSONObject)args[0]).optString("image"));
                        bindProfile(UserManager.getInstance().getProfile(), (JSONObject) args[0], false);
                    } else {
                        bindProfile(UserManager.getInstance().getProfile(), userJson, false);
                    }

                    ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getProfileDataSource().sendBroadcast("profile_image_changed");
                }
            });
        }else if (eventType == AnalyticsEvent.IMAGE_UPLOAD_PROGRESS) {
            // Upload progress is handled only when the item view's context is a BaseActivity. A
            // profile photo shows the avatar loader. A cover photo shows the dialog anchored at
            // this row, but only if it is not already showing, the contexts match and the activity
            // is not finishing. A type of -1 does nothing.
            if (itemView != null && itemView.getContext() instanceof BaseActivity) {
                if(userImageView != null && currentPhotoType == PHOTO_TYPE_PROFILE){
                    userImageView.showLoader();
                }else if(coverPicView!= null && currentPhotoType == PHOTO_TYPE_COVER) {
                    if (uploadDialog != null && !uploadDialog.isShowing() && itemView.getContext().equals(mContext) && !((BaseActivity) (ActivityResolver.findActivity(mContext))).isFinishing()) {
                        uploadDialog.setMessage(resourceProvider.getString(com.dorririx.common.R.string.upload_text_msg));
                        AvUtils.showDialogAtView(uploadDialog, itemView);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the profile update body according to currentPhotoType and posts it. A profile photo
     * sends "imgURL" as "/" plus thumbUrl, so "a/b.jpg" becomes "/a/b.jpg", and also computes its
     * public URL. A cover photo sends "coverImage" as "/" plus gcsOrigUrl. With any other type the
     * body is empty and both public URLs stay null, but the request is still sent.
     */
    private void uploadProfileImages(String imageUrl, String gcsOrigUrl, String thumbUrl) {
        String img = null;
        String coverImage = null;
        JSONObject map = new JSONObject();
        switch (currentPhotoType) {
            case PHOTO_TYPE_PROFILE:
                // The picked image is shown in the avatar at once with a circle crop, and either
                // load outcome dismisses the dialog while the context resolves to a BaseActivity.
                ImageUtilKt.loadImageWithTransform(userImageView.getImageViewOnly(), imageUrl, new EventCallbacks() {
                    @Override
                    public void notifyFirst(Object... args) {
                        if (ActivityResolver.findActivity(mContext) instanceof BaseActivity  && uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                    }

                    @Override
                    public void notifySecond(Object... args) {
                        if (ActivityResolver.findActivity(mContext) instanceof BaseActivity  && uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                    }
                }, new CircleCrop());

                trackProfileImageUpdate();
                userImageView.showImageView();
                try {
                    map.put("imgURL", "/" + thumbUrl);
                    map.put("uploadSrc", "GCS");
                } catch (JSONException ignored) {
                }
                img = firebaseStorageHelper.getPublicUrl("/" + thumbUrl);
                break;
            case PHOTO_TYPE_COVER:
                // The user and the user manager take the raw GCS path right away. After a
                // successful response the public URL replaces it on the user object.
                if (gcsOrigUrl != null) {
                    user.setCoverImage(gcsOrigUrl);
                    UserManager.getInstance().putProfileField("coverImage", gcsOrigUrl);
                }
                ImageUtilKt.loadImageWithCallback(coverPicView, imageUrl, new EventCallbacks() {
                    @Override
                    public void notifyFirst(Object... args) {
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                    }

                    @Override
                    public void notifySecond(Object... args) {
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                    }
                });
                try {
                    map.put("coverImage", "/" + gcsOrigUrl);
                    map.put("uploadSrc", "GCS");
                } catch (JSONException ignored) {
                }
                coverImage = firebaseStorageHelper.getPublicUrl("/" + gcsOrigUrl);
                break;
        }

        // Copied into final locals because the anonymous callback below can only capture
        // effectively final variables.
        String finalImg = img;
        String finalCoverImage = coverImage;
        networkClient.postJsonWithCode(0, "auth/updateprofile",
                null, map, null, true, new NetworkUtils.NetworkCallback() {
                    @Override
                    public void onSuccess(int code, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Patches the response data before it reaches the user manager. A
                            // profile upload writes the public URL into "image" and "origURL", and
                            // put with a null value removes "ni". A cover upload writes
                            // "coverImage" instead.
                            if(data != null && finalImg != null) {
                                data.put("image", finalImg);
                                data.put("origURL", finalImg);
                                data.put("ni", null);
                            }else if(data != null) {
                                if(finalCoverImage != null) {
                                    data.put("coverImage", finalCoverImage);
                                }
                            }

                            // Only a response that UrlConfig accepts, with a bound user, updates
                            // the local user and the manager. Posting PROFILE_UPDATED with the
                            // data then makes every attached observer, this holder included,
                            // rebind.
                            if (UrlConfig.isSuccessResponse(jsonObject)) {
                                if(user != null) {
                                    if(finalImg != null) {
                                        user.setImage(finalImg);
                                        user.setOrigUrl(finalImg);
                                    }
                                    if(finalCoverImage != null) {
                                        user.setCoverImage(finalCoverImage);
                                    }
                                    UserManager.getInstance().updateProfile(data);
                                    EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_UPDATED, data);
                                }
                            }
                        } catch (JSONException ignored) {
                        }
                    }

                    // A failed request is ignored, so the locally loaded image stays on screen and
                    // nothing is rolled back.
                    @Override
                    public void onFailure(int code, NetworkUtils.NetworkException exception) {

                    }
                });
    }

    /**
     * Static; it builds a share fragment with only the callback set and adds it over the content
     * of the activity found from the context.
     */
    private static void openShareSheet(Context context ,BasicCallBack callBack){
        ProfileShareFragment profileShareFragment = ProfileShareFragment.newInstance(null, callBack, null);
        FragmentUtils.addFragmentToContentDirect(ActivityResolver.findActivity(context), profileShareFragment, true, 1, true);
    }

    /**
     * Records a "view_rewards_click" engagement event with the user's label and the current time
     * in milliseconds.
     */
    private void trackRewardsClick(@NonNull final UserProfile userProfile) {
        final HashMap<String,String> params = new HashMap<>();
        params.put("click","user_rewards");
        params.put("user_id",userProfile.getLabel());
        params.put("timestamp",String.valueOf(System.currentTimeMillis()));
        final EngagementEvent event = new EngagementEvent("click","user_profile",
                params,"view_rewards_click",null,null,null,null);
        analyticsTracker.insertEvent(event);

    }

    /**
     * Stores the type both in the field and in the item JSON, so that a later fill of the same
     * item restores it through "currentPhotoType".
     */
    private void setCurrentPhotoType(int photoType) {
        try {
            currentPhotoType = photoType;
            profileJson.put("currentPhotoType", currentPhotoType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the count with the shared formatter. The null check lets the callback run safely
     * even if the view was not found.
     */
    private void setFollowerCount(long count) {
        if (followerCount != null)
            followerCount.setText(NumeralSystemFormatter.INSTANCE.formatCount(count, true));
    }

    private void setFollowingCount(long count) {
        if (followingCount != null)
            followingCount.setText(NumeralSystemFormatter.INSTANCE.formatCount(count, true));
    }

    /**
     * A followed user gets the request-post button instead of the follow button, configured from
     * the user's post-to-request JSON. The listener set just before can be cleared there when
     * "poke" is false. An unfollowed user gets the follow button alone with the wide margins.
     */
    private void updateFollowButtonState() {
        if (UserSession.getInstance().isFollowingUser(user)) {
            followButton.setVisibility(View.GONE);
            requestPostButton.setVisibility(View.VISIBLE);
            requestPostButton.setOnClickListener(requestPostClickListener);
            updateRequestPostButton(user.getPostToRequest());
        } else {
            followButton.setVisibility(View.VISIBLE);
            requestPostButton.setVisibility(View.GONE);
            setFollowLayoutMargins(true);
        }
    }

    /**
     * The count text is always updated, but the views row is shown only for a count above zero, so
     * 0 hides it and 1 shows it.
     */
    private void setViewCount(int count) {
        numViews.setText(NumeralSystemFormatter.INSTANCE.formatCount(count, true));
        if (count > 0) {
            viewsLayout.setVisibility(View.VISIBLE);
        } else {
            viewsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called before the changed-profile branch re-shows these views one by one, so each is visible
     * only when the new user calls for it.
     */
    private void resetHeaderViews() {
        blueTickView.setVisibility(View.GONE);
        tickImage.setVisibility(View.GONE);
        followedBy.setVisibility(View.GONE);
        editProfileLayout.setVisibility(View.GONE);
        shareUserProfileLayout.setVisibility(View.GONE);
        userName.setText("");
    }

    /**
     * Sends "profile_img_updated" with the session user id and the current time in milliseconds.
     */
    private void trackProfileImageUpdate() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("user_eid", UserSession.getInstance().getCurrentUserId());
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        eventTracker.trackEvent(FragmentUtils.appContext, "profile_img_updated", map);
    }

    private void loadCoverImage(String coverImage) {
            ImageUtilKt.loadImage(coverPicView, coverImage);
    }

    /**
     * Returns at once for the signed-in user. Otherwise it loads the profile for the given label
     * and opens a dialog with five share options, and shows nothing if no profile loads.
     */
    private void showShareDialog(String userId){
        if(isCurrentUser)
            return;
        MediaRef mediaRef = new MediaRef("u", "profile");
        mediaRef.setSubtitle(userId);
        mediaRef.setTitle("u");
        CustomShareDialog dialog = new CustomShareDialog(ActivityResolver.findActivity(mContext));
        UserProfile profile = UserProfile.loadUser(userId);
        if(profile != null) {
            ShareOptions[] opts = {ShareOptions.DORRIRIX, ShareOptions.INSTAGRAM, ShareOptions.INSTA_STORY, ShareOptions.INSTA_FEED, ShareOptions.DOWNLOAD};
            dialog.fill(opts, new ShareTarget(profile), "", mediaRef, this.getClass().getName(), 0L);
            dialog.show();
        }
    }
}
