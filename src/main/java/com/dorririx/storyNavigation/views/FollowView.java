/*
 * Shows a follow control made of an icon view and a text label in a horizontal LinearLayout, and
 * serves as the listener side of a FollowHelper created with this view. bind gives the profile to
 * the helper and installs a click handler that checks ConfigManager, then runs the follow toggle
 * through GuestLoginHelper after login. updateState hides the control when LoginUser already
 * follows the profile and shows the follow prompt otherwise. After removeFollowTextView the
 * control runs in icon-only mode, which the other methods detect through a null followTextView.
 */
package com.dorririx.storyNavigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorririx.ads.R;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.feature.login.LoginRequest;
import com.dorririx.core.guestlogin.view.helper.GuestLoginHelper;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.ConfigManager;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.model.LoginUser;
import com.dorririx.views.FollowHelper;

public class FollowView extends LinearLayout implements FollowHelper.Listener{
    /**
     * Created before the edit-mode check, so it exists even in layout previews, where the child
     * views are never built.
     */
    FollowHelper presenter;
    private IconUnitView iconView;
    private TextView followTextView;
    /**
     * Label and icon applied by showFollowText: followText is used while the text view exists, and
     * followIcon once the text view has been removed.
     */
    private String followText;
    private String followIcon;

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        presenter = new FollowHelper(this);
        if (isInEditMode()) {
            return;
        }
        initViews(context, attrs);
    }

    /**
     * Shows the icon now and also stores it for showFollowText in icon-only mode.
     */
    public void setFollowIcon(String icon){
        this.iconView.setText(icon);
        this.followIcon = icon;
    }

    public void setFollowText(String text){
        this.followText = text;
    }

    public void setFollowingText(String text){
    }

    /**
     * Changes only the current icon without storing it, so a later showFollowText in icon-only
     * mode puts followIcon back.
     */
    public void setFollowingIcon(String icon){
        this.iconView.setText(icon);
    }

    /**
     * The icon always takes the colour; the label takes it only while it has not been removed.
     */
    public void setFollowTextColor(int color){
        iconView.setTextColor(color);
        if(followTextView != null){
            followTextView.setTextColor(color);
        }
    }

    public void setFollowTextSize(int size){
        if(followTextView != null){
            followTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setIconSize(int size){
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setIconStyle(int style){
        iconView.setTypeface(iconView.getTypeface(), style);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        setGravity(Gravity.CENTER);
        getContext().getResources().getText(R.string.following_text).toString();
        // Default label from resources; setFollowText can replace it.
        followText = getContext().getResources().getText(R.string.follow).toString();
        followIcon = getContext().getResources().getText(R.string.icon_tick).toString();

        followIcon = getContext().getResources().getText(R.string.icon_follow_plus).toString();
        setOrientation(HORIZONTAL);

        // Added first, so the icon sits to the left of the label in the horizontal row.
        iconView = new IconUnitView(context);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        iconView.setTextColor(Color.WHITE);
        LayoutParams lparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lparam.gravity = Gravity.CENTER_VERTICAL;
        lparam.topMargin = DimenUtils.dpToPx(1);
        iconView.setLayoutParams(lparam);
        iconView.setGravity(Gravity.CENTER_VERTICAL);
        addView(iconView);

        followTextView = new TextView(context);
        followTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        followTextView.setTextColor(Color.BLACK);
        followTextView.setText(R.string.follow);
        followTextView.setMaxLines(1);
        followTextView.setIncludeFontPadding(false);
        followTextView.setTypeface(ResourcesCompat.getFont(context, R.font.urbanist_extrabold));
        lparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lparam.gravity = Gravity.CENTER_VERTICAL;
        followTextView.setLayoutParams(lparam);
        iconView.setGravity(Gravity.CENTER_VERTICAL);
        addView(followTextView);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the control's space in the parent layout, so surrounding views do not
        // shift.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFollowText() {
        // With the label present, only the text shows and the icon is gone; in icon-only mode, the
        // icon shows followIcon.
        setVisibility(View.VISIBLE);
        if(followTextView != null){
            followTextView.setText(followText);
            iconView.setVisibility(GONE);
        } else {
            iconView.setText(followIcon);
            iconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideWithFlags(boolean a, boolean b) {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateState(boolean isAPICall) {
        if (presenter.getProfile() == null) return;
        if (LoginUser.getInstance().isFollowing(presenter.getProfile())) {
            hideWithFlags(false, false);
        } else {
            showFollowText();
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void setPaddingDp(int left, int top, int right, int bottom){
        setPadding(DimenUtils.dpToPx(left), DimenUtils.dpToPx(top), DimenUtils.dpToPx(right), DimenUtils.dpToPx(bottom));
    }

    /**
     * Hands the profile and tracking values to the presenter and replaces any earlier click
     * listener with one bound to this profile.
     */
    public void bind(final ProfileModel profile, final boolean istapTrackingEnabled,
                     final String trackingSource, final String trackingId) {
        presenter.setData(profile, null, istapTrackingEnabled, trackingSource, trackingId, null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When actions are not allowed, a FOLLOW_BLOCKED event is posted instead, and no
                // login or follow takes place.
                if(!ConfigManager.isActionAllowed()){
                    EventManager.getInstance().post(EventType.FOLLOW_BLOCKED);
                    return;
                }
                // The toggle runs as the callback of runAfterLogin, with a login request keyed by
                // the profile's user id; the lambda returns null to satisfy the callback's return
                // type.
                GuestLoginHelper.runAfterLogin(new LoginRequest(profile.getUserId()), () -> {
                    presenter.toggleFollow(profile, trackingSource, trackingId, null);
                    return null;
                });
            }
        });
    }

    public String getEid() {
        // Returns null until a profile has been bound.
        if(presenter.getProfile() == null) return null;
        return presenter.getProfile().getEid();
    }

    /**
     * Nulling the field switches the other methods to icon-only mode, and the icon becomes visible
     * at once.
     */
    public void removeFollowTextView() {
        removeView(followTextView);
        followTextView = null;
        iconView.setVisibility(VISIBLE);
    }
}
