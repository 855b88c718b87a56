/*
 * Draws the header of a story: the author's image, name and verified badge, a verb line, a follow
 * button, an options menu and a location line. bind fills these from a StoryItem and records its
 * eid in boundEid. While the view is attached it listens for LOCATION_UPDATED events, and when an
 * event's eid matches boundEid it writes the new location onto the looked-up story and shows that
 * story's location text. Registration follows the window attach and detach callbacks, so a
 * detached header gets no location updates.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.Tracker.DorririxTracker;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.storyNavigation.views.FollowView;
import com.dorririx.appComponent.util.DeeplinkUtils;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.core.models.CheckedInLocation;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import event.EventManager;
import event.EventType;
import menu.StoryOptionsMenu;
import resource.ResourceProvider;
import activity.ActivityResolver;

public class StoryTitleView extends RelativeLayout implements EventManager.EventListener {

    /**
     * Found once in inflateViews and reused by every bind.
     */
    private TextView userName, locationText, verbText, timeSeparator;
    private UserImageView userImage;
    private FollowView followView;
    private IconUnitView menuButton, badge;
    /**
     * Eid of the story from the last bind, or null after binding null. onEvent uses it to drop
     * events meant for other stories.
     */
    private String boundEid;

    private ResourceProvider resourcePref = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();

    public StoryTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All child views are resolved during construction, so bind can run right away.
     */
    public StoryTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
    }

    /**
     * The verb and the separator beside it are shown or hidden together. Returns whether a verb
     * was shown, and bind ignores that result.
     */
    private boolean bindVerb(StoryItem item) {
        String verb = item.getVerb();
        if (TextUtils.isEmpty(verb)) {
            verbText.setVisibility(GONE);
            timeSeparator.setVisibility(GONE);
            return false;
        } else {
            verbText.setText(verb);
            verbText.setVisibility(VISIBLE);
            timeSeparator.setVisibility(VISIBLE);
            return true;
        }
    }

    private void inflateViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.story_title_view, this, true);
        userImage = findViewById(R.AppComponentViewIds.stvImage);
        userName = findViewById(R.AppComponentViewIds.stvUserName);
        locationText = findViewById(R.AppComponentViewIds.sfvLocationText);
        verbText = findViewById(R.AppComponentViewIds.sfvVerb);
        timeSeparator = findViewById(R.AppComponentViewIds.sfvTimeSeparator);
        menuButton = findViewById(R.AppComponentViewIds.button_comments_menu);
        followView = findViewById(R.AppComponentViewIds.follow_view);

        // The follow button is styled once here with white text, fixed icon settings, 10dp by 2dp
        // padding and a red rounded background with 4.5dp corners.
        followView.setFollowTextColor(Color.WHITE);
        followView.setIconSize(8);
        followView.setIconStyle(1);
        followView.setPaddingDp(10, 2, 10, 2);
        GradientDrawable customBackground = ShapeUtils.getRoundedRectDrawable(resourcePref.getColorValue(com.dorririx.common.R.color.red_text_color), DimensionUtils.dpToPx(4.5f), 0, 0);
        followView.setBackground(customBackground);

        badge = findViewById(R.AppComponentViewIds.user_badge);
    }

    /**
     * Opens the options menu for the item in the activity resolved from this view's context. The
     * button tap is tracked even when item is null.
     */
    private void onMenuClicked(StoryItem item, View view) {
        StoryOptionsMenu storyOptionsMenu = new StoryOptionsMenu();
        if(item != null) {
            storyOptionsMenu.show(ActivityResolver.getActivity(getContext()), item, null);
        }
        DorririxTracker.INSTANCE.trackButtonStatus("commentOnions", "threeDot");
    }

    private void setMenuClickListener(final StoryItem item) {
         menuButton.setOnClickListener((v -> onMenuClicked(item, v)));
    }

    /**
     * A null item hides the whole header. A null user hides the image and badge and clears the
     * name, and followView is still bound with null.
     */
    public void bind(final StoryItem item) {
        // Set before the null check, so binding null clears it and later location events are
        // ignored.
        boundEid = item != null ? item.getEid() : null;
        if (item != null) {
            setVisibility(VISIBLE);
            FollowRequest user = item.getUser();
            if(user != null) {
                userImage.setVisibility(VISIBLE);
                // The image is requested at "100x100", with a placeholder drawable.
                userImage.setUserWithSize(item.getUser(), false, false, "100x100", com.dorririx.core.R.drawable.dummy_profile);
                userName.setText(item.getUser().getName());
                if(user.isVerified()) {
                    badge.setVisibility(VISIBLE);
                } else {
                    badge.setVisibility(GONE);
                }
            } else {
                // INVISIBLE keeps the image's space in the layout, unlike GONE.
                userImage.setVisibility(INVISIBLE);
                userName.setText("");
                badge.setVisibility(GONE);
            }
            bindVerb(item);

            // The follow button is bound even when user is null, tagged "story_title_view"
            // together with the story eid.
            followView.bindAction(getContext(), user, false, "story_title_view", item.getEid());
            // The user is read at click time, and the click does nothing when the story has no
            // user. The image and the name share this listener.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getUser() != null) {
                        DeeplinkUtils.openUserProfile(getContext(), item.getUser().getUserId(), "open_from_switch_helper");
                    }
                }
            };
            userImage.setOnClickListener(listener);
            userName.setOnClickListener(listener);
            setMenuClickListener(item);
        } else {
            setVisibility(GONE);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onDetachedFromWindow removes the same registration.
        EventManager.getInstance().addListener(this, EventType.LOCATION_UPDATED);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().removeListener(this, EventType.LOCATION_UPDATED);
    }

    @Override
    public boolean onEvent(int type, Object... params) {

        if (type == EventType.LOCATION_UPDATED) {
            String eidParam = (String) params[0];
            StoryItem item = StoryItem.fromEid(eidParam);
            CheckedInLocation location = (CheckedInLocation) params[1];

            if (item == null || !item.getEid().equals(boundEid) || location == null) {
                return false;
            }

            item.checkedInLocation = location;
            locationText.setText(item.getLocationText());
        }
        return false;
    }
}
