/*
 * Shows the header of a story: author image and name, verified badge, follow button, verb text,
 * location link and an options menu. The constructor inflates and styles the children. bind fills
 * them from a ContentEntity, records its eid and sets the click actions. A location tap opens
 * stories near the coordinates or at the place; without a location it opens a picker whose result
 * is saved in the background and posted as LOCATION_UPDATED. While attached, the view listens for
 * that event and updates its location text only when the event's eid matches the bound one.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.c;

import com.dorririx.android.R;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.models.CheckedInLocation;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.views.UserImageView;
import com.dorririx.creation.fragments.LocationPickerFragment;
import com.dorririx.fragments.LocationStoriesFragment;
import com.dorririx.model.ContentEntity;
import com.dorririx.storyNavigation.views.FollowView;
import com.dorririx.util.AnalyticsTracker;

import shared.modules.analytics.EventTracker;
import shared.modules.location.LocationUpdateTask;
import shared.modules.menu.StoryOptionsMenu;

import org.json.JSONObject;

public class StoryTitleView extends RelativeLayout implements EventManager.EventListener {
    private IconUnitView userBadge, commentsMenu;
    private TextView userName, locationText, verbText, timeSeparator;
    private UserImageView userImage;
    private FollowView followView;
    private LinearLayout userDetailsLayout, locationLayout;
    /**
     * Eid of the last non-null bind; onEvent compares against it, so location updates for other
     * stories are ignored.
     */
    private String boundEid;


    public StoryTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The time separator is hidden together with an empty verb and shown again with a
     * non-empty one.
     */
    private boolean showVerb(ContentEntity entity) {

        String verbString = entity.getVerb();
        // A null or empty verb hides the separator as well, so no dangling separator appears
        // before the time.
        if (TextUtils.isEmpty(verbString)) {
            verbText.setVisibility(GONE);
            timeSeparator.setVisibility(GONE);
            return false;
        } else {
            verbText.setText(verbString);
            verbText.setVisibility(VISIBLE);
            timeSeparator.setVisibility(VISIBLE);
            return true;
        }
    }

    /**
     * Runs once from the constructor, so every child field is set before bind can be called. The
     * follow button gets white text, icon size 8, icon style 1, 10/2 dp padding and a red rounded
     * background with a 4.5dp radius.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.story_title_view, this, true);

        userImage = findViewById(R.id.stvImage);
        userName = findViewById(R.id.stvUserName);
        locationText = findViewById(R.id.sfvLocationText);
        verbText = findViewById(R.id.sfvVerb);
        timeSeparator = findViewById(R.id.sfvTimeSeparator);
        commentsMenu = findViewById(R.id.button_comments_menu);

        followView = findViewById(R.id.follow_view);
        followView.setFollowTextColor(Color.WHITE);
        followView.setIconSize(8);
        followView.setIconStyle(1);
        followView.setPaddingDp(10, 2, 10, 2);
        GradientDrawable background = DimenUtils.createRoundedDrawable(DimenUtils.getColor(com.dorririx.ads.R.color.red_text_color), DimenUtils.dpToPx(4.5f), 0, 0);
        followView.setBackground(background);
        userBadge = findViewById(R.id.user_badge);
        userDetailsLayout = findViewById(R.id.layout_user_details);
        locationLayout = findViewById(R.id.layout_location);
    }

    /**
     * A null entity hides the whole header and keeps the previous boundEid. Without a user the
     * image becomes INVISIBLE rather than GONE, so it still holds its space, and the name is
     * cleared.
     */
    public void bind(ContentEntity entity) {
        if (entity == null) {
            setVisibility(View.GONE);
            return;
        }
        boundEid = entity.getEid();
        setVisibility(VISIBLE);
        ProfileModel user = entity.getUser();
        if (user != null) {
            userImage.setVisibility(View.VISIBLE);
            userImage.setUser(entity.getUser(), false, false, "100x100", com.dorririx.ads.R.drawable.dummy_profile);
            userName.setText(entity.getUser().getName());
            if (user.isVerified())
                userBadge.setVisibility(View.VISIBLE);
            else
                userBadge.setVisibility(View.GONE);
        } else {
            userImage.setVisibility(View.INVISIBLE);
            userName.setText("");
            userBadge.setVisibility(View.GONE);
        }

        showVerb(entity);

        // The follow button is bound even when the user is null.
        followView.bind(user, false, "story_title_view", entity.getEid());
        OnClickListener profileClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getUser() != null) {
                    AnalyticsTracker.openProfile(entity.getUser().getUserId(), "open_from_switch_helper");
                }
            }
        };
        userImage.setOnClickListener(profileClick);
        userName.setOnClickListener(profileClick);
        locationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocation(entity);
            }
        });
        setMenuClickListener(entity);
    }

    /**
     * Coordinates take priority over placeId: a location with both opens nearby stories, and one
     * with neither opens nothing.
     */
    private void openLocation(final ContentEntity entity) {
        final String serviceUrl;
        CheckedInLocation currentLocation = entity.location;
        if (currentLocation != null) {
            if (currentLocation.coordinates != null) {
                serviceUrl = "v3/nearby-stories/" + currentLocation.coordinates;
            } else if (currentLocation.placeId != null) {
                serviceUrl = "v3/stories-atplace/" + currentLocation.placeId;
            } else {
                serviceUrl = null;
            }

            if (!TextUtils.isEmpty(serviceUrl)) {
                AppContext.openFragment((c) AppContext.getContext(),
                        LocationStoriesFragment.newInstance(currentLocation, false, serviceUrl, null), true, 0);
            }

        } else {
            final String eid = entity.getEid();

            // The picker passes a JSONObject as args[0]. It is parsed, saved by a
            // LocationUpdateTask on the thread pool and posted as LOCATION_UPDATED with the eid,
            // and onEvent then brings the change back to this view.
            Callback placesListCallBack = new Callback() {
                @Override
                public void onCallback(Object... args) {

                    if (args != null && args.length > 0) {
                        JSONObject locationPlace = (JSONObject) args[0];
                        CheckedInLocation location = CheckedInLocation.fromJson(locationPlace);
                        LocationUpdateTask locationUpdateService = new LocationUpdateTask(eid, locationPlace);
                        locationUpdateService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        EventManager.getInstance().post(EventType.LOCATION_UPDATED, eid, location);
                    }
                }
            };
            AnalyticsTracker.openFragment(LocationPickerFragment
                            .newInstance(null, placesListCallBack, null, null, false,
                                    null, 4, false, null, 2, false), false);
        }
    }

    private void setMenuClickListener(final ContentEntity entity) {
        // The menu opens only for a non-null entity, but the analytics event is logged on every
        // tap.
        commentsMenu.setOnClickListener(view -> {
            StoryOptionsMenu menu = new StoryOptionsMenu();
            ContentEntity contentEntity = entity;
            if (contentEntity != null) {
                menu.show(entity, null);
            }
            EventTracker.AnalyticsLogger.logEvent("commentOnions", "threeDot");
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so the view receives location events only while it is
        // attached.
        EventManager.getInstance().register(this, EventType.LOCATION_UPDATED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register in onAttachedToWindow, so a detached view no longer receives
        // location events.
        EventManager.getInstance().unregister(this, EventType.LOCATION_UPDATED);
    }

    @Override
    public boolean onEvent(int eventId, Object... args) {
        if (eventId == EventType.LOCATION_UPDATED) {
            String eid = ((String) args[0]);
            ContentEntity entity = ContentEntity.findByEid(eid);
            CheckedInLocation location = ((CheckedInLocation) args[1]);
            if (entity != null && TextUtils.equals(eid, boundEid) && location != null) {
                entity.location = location;
                locationText.setText(entity.getLocationText());
            }
        }

        return false;
    }
}
