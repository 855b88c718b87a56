/*
 * Header for a feed item's author: avatar, formatted name, badge, follow button, verb text and,
 * for stories, a location line. Avatar size and border come from the UserView style attributes at
 * inflation and can be changed later through setImageSize and setShowBoundary. setItem rebinds
 * everything, and a null item hides the whole view. While attached to a window, the view listens
 * for location check-in events and updates the current story's location text when the event id
 * matches. Clicks on avatar, name or badge open the profile when isRegularProfile is true and show
 * a toast otherwise.
 */
package com.dorririx.appComponent.storyNavigation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.model.FeedItem;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.util.DeeplinkUtils;
import com.dorririx.appComponent.views.FollowUnitView;
import com.dorririx.appComponent.views.UserImageView;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.models.CheckedInLocation;

import events.EventManager;
import events.EventType;
import tracking.EventTracker;

public class UserView extends ConstraintLayout implements View.OnClickListener, EventManager.EventListener {

    private UserImageView userImageView;
    private TextView userNameView;
    private FollowUnitView followButton;
    private View timeSeparatorView;
    private View badgeView;
    private FeedItem currentItem;
    private View storyLocationBlock;
    private TextView locationTextView;
    private boolean isRegularProfile = true;
    private int imageSize;
    private boolean showBoundary;
    private TextView verbView;

    public UserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews(context, attrs);
    }

    /**
     * Returns true only when the story has a location name. The block stays visible either way;
     * with no name, the creator's own story shows an "Add Location" prompt with no click action,
     * and other stories hide the text. The time separator is hidden here and setItem may show it
     * again.
     */
    private boolean bindLocation(StoryItem item) {
        storyLocationBlock.setVisibility(View.VISIBLE);
        timeSeparatorView.setVisibility(View.GONE);
        String place = item.getLocationName();
        if (place == null) {
            if (UserSession.isSelf(item.getCreator())) {
                locationTextView.setVisibility(View.VISIBLE);
                locationTextView.setText("Add Location");
            } else {
                locationTextView.setVisibility(View.GONE);
            }
            storyLocationBlock.setOnClickListener(null);
            return false;
        }
        locationTextView.setVisibility(View.VISIBLE);
        locationTextView.setText(place);
        storyLocationBlock.setOnClickListener(this);
        return true;
    }

    private void inflateViews(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.user_view, this, true);
        userImageView = (UserImageView) findViewById(R.id.sfvUserImage);
        timeSeparatorView = findViewById(R.id.sfvTimeSeparator);
        storyLocationBlock = findViewById(R.id.sfvLocationBlock);
        followButton = (FollowUnitView) findViewById(R.id.sfvFollowBtn);
        userNameView = (TextView) findViewById(R.id.sfvUserName);
        locationTextView = (TextView) findViewById(R.id.sfvLocationText);
        verbView = (TextView) findViewById(R.id.sfvVerb);
        badgeView = findViewById(R.id.sfvBadge);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.UserView,
                0, 0);

        try {
            // Without the attribute the avatar is 42dp square.
            imageSize = (int) a.getDimension(R.styleable.UserView_ImageSize, DimensionUtils.dpToPx(42));
            setImageSize(imageSize);
            showBoundary = a.getBoolean(R.styleable.UserView_showBoundary, false);
            setShowBoundary(showBoundary);
        } finally {
            a.recycle();
        }

        followButton.setTextStyle(Typeface.DEFAULT, Typeface.BOLD);
        followButton.initStyle();
    }

    private void bindClickListeners() {
        userImageView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        badgeView.setOnClickListener(this);
    }

    /**
     * Every call sets a 5dp avatar elevation and reattaches the click listeners; a null item only
     * hides the view.
     */
    public void setItem(FeedItem item) {
        currentItem = item;
        ViewCompat.setElevation(userImageView, DimensionUtils.dpToPx(5));
        if (item != null) {
            setVisibility(VISIBLE);
            bindClickListeners();
            FollowRequest user = item.getUser();
            if (user != null) {
                userNameView.setText(StringUtils.formatName(user.getName()));
                userImageView.setUser(user, false, false, "100x100", com.dorririx.common.R.drawable.circular_white_bg);
                if (user.hasBadge()) {
                    badgeView.setVisibility(VISIBLE);
                } else {
                    badgeView.setVisibility(GONE);
                }
                if (user.canFollow()) {
                    followButton.setVisibility(VISIBLE);
                    // Binds the follow button with source "nav_story" and this item's id.
                    followButton.bind(getContext(), user, null, true, "nav_story", item.getId(), null);
                } else {
                    followButton.setVisibility(GONE);
                }
            } else {
                followButton.setVisibility(GONE);
                badgeView.setVisibility(GONE);
            }
            boolean isLocation = false;
            if (item instanceof StoryItem) {
                isLocation = bindLocation((StoryItem) item);
            } else {
                storyLocationBlock.setVisibility(GONE);
            }


            // The separator is shown only when both a verb and a location name are present; when
            // no location name is shown, it keeps whatever state it had.
            String verb = item.getVerb();
            if(TextUtils.isEmpty(verb)) {
                verbView.setVisibility(GONE);
                if(isLocation) {
                    timeSeparatorView.setVisibility(GONE);
                }
            } else {
                verbView.setText(verb);
                verbView.setVisibility(VISIBLE);
                if(isLocation) {
                    timeSeparatorView.setVisibility(VISIBLE);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events only reach an attached
        // view.
        EventManager.getInstance().register(this, EventType.LOCATION_CHECKED_IN);
    }

    @Override
    public void onClick(View view) {
        if (isRegularProfile) {
            // The location block shares this listener but never opens the profile.
            if(view.getId() != R.id.sfvLocationBlock) {
                EventTracker.INSTANCE.track("UserProfileClick");
                DeeplinkUtils.openProfile(getContext(), currentItem.getProfileId());
            }
        } else {
            ToastUtils.showToast(com.dorririx.common.R.string.on_board_profile_click_inst);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregister(this, EventType.LOCATION_CHECKED_IN);
    }

    public void setImageSize(int size) {
        imageSize = size;
        // Replaces the avatar's layout params with a size × size square and passes the same size
        // to the image view.
        ConstraintLayout.LayoutParams imageLayoutParams = new ConstraintLayout.LayoutParams(size, size);
        userImageView.setDimensions(size);
        userImageView.setLayoutParams(imageLayoutParams);
    }

    public void setShowBoundary(boolean bound) {
        showBoundary = bound;
        // Passing false only records the flag; padding and background already applied stay.
        if(bound) {
            int padding = DimensionUtils.dpToPx(1);
            userImageView.setPadding(padding, padding, padding, padding);
            // The border shape comes from createShape with a transparent color and the 1dp value,
            // drawn as an oval behind the 1dp padding.
            GradientDrawable borderShape = ShapeUtils.createShape(0x0, 0, padding, -1);
            borderShape.setShape(GradientDrawable.OVAL);
            userImageView.setBackground(borderShape);
        }
    }

    @Override
    public boolean onCheckedInLocationChanged(int eventType, Object... args) {
        // args[0] is compared with the current item's id and args[1] is the new location; the
        // listener always returns false.
        if (eventType == EventType.LOCATION_CHECKED_IN && locationTextView != null) {
            String userId = (String) args[0];
            CheckedInLocation checkedLoc = (CheckedInLocation) args[1];
            if (currentItem instanceof StoryItem && currentItem.getId().equals(userId) && checkedLoc != null) {
                ((StoryItem) currentItem).checkedInLocation = checkedLoc;
                locationTextView.setText(((StoryItem) currentItem).getLocationName());
            }
        }
        return false;
    }
}
