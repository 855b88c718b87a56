/*
 * Shows a header row for a comment or story: the author's avatar, name, verified badge, follow
 * button, an optional verb and, for a ContentEntity, a location. Tapping the location opens a
 * nearby-stories list, or a location picker when no location is set. The picker's result is saved
 * by a background task and broadcast as a LOCATION_CHANGED event. Each attached UserView receives
 * that event and updates its text when the story id matches. Registration follows attach and
 * detach, and when touchable is false every tap shows a toast in place of its action.
 */
package com.dorririx.storyNavigation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.dorririx.android.R;
import com.dorririx.core.analytics.logging.AnalyticsLogger;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.models.CheckedInLocation;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.core.views.UserImageView;
import com.dorririx.creation.fragments.LocationPickerFragment;
import com.dorririx.fragments.NearbyStoriesFragment;
import com.dorririx.model.Comment;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.views.FollowUnitView;

import shared.core.location.LocationUpdateTask;

import org.json.JSONObject;

public class UserView extends ConstraintLayout implements View.OnClickListener, EventManager.EventListener {
    /**
     * The last bound entity, read by the click handler, the picker callback and the event handler.
     */
    private Comment item;
    private UserImageView userImage;
    private FollowUnitView followButton;
    private View locationBlock, timeSeparator, badge;
    private TextView locationText, userName, verbText;
    private int imageSize;
    private boolean showBoundary;
    private boolean touchable = true;
    private ActionCallback locationCallback;
    /**
     * Passed to the follow button during bind, so setting them afterwards takes effect only at the
     * next bind.
     */
    private BasicCallBack followClickCallback, followResponseCallback;

    public UserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context, attrs);
    }

    /**
     * Returns true only when the entity has a location name. This always shows the block and hides
     * the separator, and bind shows the separator again when a verb is present. The block is
     * clickable when a name exists or when the owner can add one. The owner sees "Add Location" in
     * place of a missing name.
     */
    private boolean bindLocation(ContentEntity entity) {
        locationBlock.setVisibility(View.VISIBLE);
        timeSeparator.setVisibility(View.GONE);
        String locationName = entity.getLocationName();
        boolean bound = true;
        if (locationName == null) {
            bound = false;
            if (LoginUser.isLoggedInUser(entity.getOwnerId())) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText("Add Location");
                locationBlock.setOnClickListener(this);
            } else {
                locationText.setVisibility(View.GONE);
                locationBlock.setOnClickListener(null);
            }
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(locationName);
            locationBlock.setOnClickListener(this);
        }

        return bound;
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_view, this, true);

        userImage = (UserImageView) findViewById(R.id.sfvUserImage);
        timeSeparator = findViewById(R.id.sfvTimeSeparator);
        locationBlock = findViewById(R.id.sfvLocationBlock);
        followButton = (FollowUnitView) findViewById(R.id.sfvFollowBtn);
        userName = (TextView) findViewById(R.id.sfvUserName);
        locationText = (TextView) findViewById(R.id.sfvLocationText);
        verbText = (TextView) findViewById(R.id.sfvVerb);
        badge = findViewById(R.id.sfvBadge);

        // Attributes are read by index: 0 is the image size (default 42dp) and 1 is the boundary
        // flag (default false). recycle sits in finally so the array is released even if a read
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UserView, 0, 0);
        try {
            imageSize = (int) a.getDimension(0, DimenUtils.dpToPx(42.0F));
            setImageSize(imageSize);
            showBoundary = a.getBoolean(1, false);
            setShowBoundary(showBoundary);
        } finally {
            a.recycle();
        }

        followButton.setTypefaceStyle(Typeface.DEFAULT, Typeface.BOLD);
        followButton.applyTextShadows();

        // Handles the picker result, whose first parameter is the location JSON, and ignores an
        // empty result. item is read when the result arrives, not when the picker opened. Only a
        // ContentEntity is saved, on the thread pool, and its change is dispatched so onEvent in
        // this view and others updates the text.
        locationCallback = new ActionCallback() {

            @Override
            public void onCompleted(Object... params) {

            }

            @Override
            public void onAction(Object... params) {
                if (params == null || params.length <= 0) {
                    return;
                }

                JSONObject data = (JSONObject) params[0];
                CheckedInLocation location = CheckedInLocation.fromJson(data);
                Comment entity = item;
                if (entity instanceof ContentEntity) {
                    new LocationUpdateTask(entity.getId(), data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    EventManager.getInstance().dispatch(EventType.LOCATION_CHANGED, entity.getId(), location);
                }
            }
        };
    }

    /**
     * The location block gets its listener separately, in bindLocation.
     */
    private void setClickListeners() {
        userImage.setOnClickListener(this);
        userName.setOnClickListener(this);
        badge.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so only attached views receive
        // location events.
        EventManager.getInstance().register(this, EventType.LOCATION_CHANGED);
    }

    @Override
    public void onClick(View v) {
        // When touchable is false no navigation happens, and a toast is shown instead.
        if (touchable) {
            switch (v.getId()) {
                case R.id.sfvLocationBlock:
                    Comment entity = item;
                    if (entity instanceof ContentEntity) {
                        CheckedInLocation location = ((ContentEntity)entity).location;
                        if (location != null) {
                            String requestUrl = null;
                            // nearbyId takes priority over placeId. With neither set nothing
                            // opens, but the click is still logged.
                            if (location.nearbyId != null) {
                                requestUrl = "v3/nearby-stories/" + location.nearbyId;
                            } else if (location.placeId != null) {
                                requestUrl = "v3/stories-atplace/" + location.placeId;
                            }
                            if (!TextUtils.isEmpty(requestUrl)) {
                                AppContext.addFragment((FragmentActivity) AppContext.getAppContext(),
                                                       NearbyStoriesFragment.newInstance(location, false, requestUrl, null),
                                           true, 0);
                            }
                        } else {
                            // With no location set, the picker opens and its result comes back
                            // through locationCallback.
                            LocationPickerFragment dialog = LocationPickerFragment.newInstance(null, locationCallback, null, null, false, null, 4, false, null, 2, false);
                            AnalyticsTracker.openFragment(dialog, false);
                        }
                    }
                    AnalyticsLogger.logEvent("LocationClick");
                    break;

                // Any other clickable view, meaning the image, the name or the badge, opens the
                // profile of the item's user.
                default:
                    AnalyticsLogger.logEvent("UserProfileClick");
                    AnalyticsTracker.openProfile(item.getUserId());
                    break;
            }
        } else {
            DimenUtils.showToast(com.dorririx.ads.R.string.on_board_profile_click_inst);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregister(this, EventType.LOCATION_CHANGED);
    }

    @Override
    public boolean onEvent(int eventType, Object... objects) {
        if (eventType == EventType.LOCATION_CHANGED && locationText != null) {
            String storyId = (String) objects[0];
            CheckedInLocation location = (CheckedInLocation) objects[1];

            Comment entity = item;
            if (entity instanceof ContentEntity && entity.getId().equals(storyId) && location != null) {
                ((ContentEntity) entity).location = location;
                locationText.setText(((ContentEntity) entity).getLocationName());
            }
        }

        return false;
    }

    /**
     * A null entity hides the whole view. Otherwise listeners are attached and every part is shown
     * or hidden from the entity's data.
     */
    public void bind(Comment entity) {
        item = entity;

        androidx.core.f.u.t0(userImage, DimenUtils.dpToPx(5.0F));
        if (entity != null) {
            setVisibility(View.VISIBLE);
            setClickListeners();
            ProfileModel user = entity.getUser();
            if (user != null) {
                userName.setText(TextFormatter.format(user.getName()));
                userImage.bindUser(user, false, false, "100x100", com.dorririx.ads.R.drawable.circular_white_bg);
                if (user.isVerified()) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
                // The follow button appears only when the user can be followed, and it is bound
                // with whatever callbacks are stored at that moment.
                if (user.canFollow()) {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.bind(user, followResponseCallback, true, "nav_story", entity.getId(), followClickCallback);
                } else{
                    followButton.setVisibility(View.GONE);
                }
            } else {
                followButton.setVisibility(View.GONE);
                badge.setVisibility(View.GONE);
            }
            boolean boundLocation = false;
            if (entity instanceof ContentEntity) {
                boundLocation = bindLocation((ContentEntity)entity);
            } else{
                // Entities that are not a ContentEntity have no location block.
                locationBlock.setVisibility(View.GONE);
            }


            // The separator shows only when a location name and a verb both exist. A name with an
            // empty verb keeps it hidden, and with no name bindLocation has already hidden it.
            String message = entity.getVerb();
            if (TextUtils.isEmpty(message)) {
                verbText.setVisibility(GONE);
                if (boundLocation) {
                    timeSeparator.setVisibility(GONE);
                }
            } else {
                verbText.setText(message);
                verbText.setVisibility(VISIBLE);
                if (boundLocation) {
                    timeSeparator.setVisibility(VISIBLE);
                }
            }

        } else{
            setVisibility(GONE);
        }
    }

    /**
     * Replaces the image's layout params with new square ones of this size, so constraints on the
     * previous params are not carried over.
     */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(imageSize, imageSize);

        userImage.setDimensions(imageSize);
        userImage.setLayoutParams(params);
    }

    public void setOnFollowClickCallback(BasicCallBack callback) {
        this.followClickCallback = callback;
    }

    public void setOnFollowResponseCallback(BasicCallBack callback) {
        this.followResponseCallback = callback;
    }

    /**
     * True adds 1dp padding and an oval white-edged background. False leaves any boundary already
     * applied in place.
     */
    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
        if (showBoundary) {
            int margin = DimenUtils.dpToPx(1.0F);
            userImage.setPadding(margin, margin, margin, margin);
            GradientDrawable drawable = DimenUtils.createGradientDrawable(0, 0,
                                                                          margin, Color.WHITE);
            drawable.setShape(GradientDrawable.OVAL);
            userImage.setBackground(drawable);
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
