/*
 * Shows one user row from a UserProfile, with avatar or initials, name, headline, a verification
 * badge and an optional follow button, and sends taps to that user's page. bindUser looks up the
 * child views once and keeps them in the view's tag as a UserUnitViewRefs, then refills them for
 * each new profile. Every tappable part calls onUserClicked, which goes through dispatchUserClick
 * using the profile held in the user field. The optional callBack is told about a tap before
 * navigation starts.
 */
package com.dorririx.homeImpl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.core.follow.FollowView;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.core.views.UserImageTextUnitView;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.util.NavigationHelper;

public class UserUnitView extends LinearLayout {

    /**
     * Together with hideHandle this sets the headline's visibility when the views are first looked
     * up: showHandle true gives VISIBLE, otherwise hideHandle true gives INVISIBLE and false gives
     * GONE.
     */
    private boolean showHandle = true;
    private boolean hideHandle;
    /**
     * Profile last bound; click handling reads it, and bindUser compares its label to skip
     * rebinding.
     */
    UserProfile user;
    /**
     * Optional listener told about each tap; when null, a tap only navigates.
     */
    BasicCallBack callBack;

    public UserUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the row layout into this view so the ids looked up in bindUser exist.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_unit_view, this, true);
    }

    /**
     * Static hook that all four click listeners call, so every tap takes the same path.
     */
    static void onUserClicked(UserUnitView userUnitView) {
        userUnitView.dispatchUserClick();
    }

    /**
     * The callback gets SUCCESS with the user's URL first. Then a non-empty URL opens as a deep
     * link, and an empty one falls back to opening by the user's label.
     */
    private void dispatchUserClick() {
        if (callBack != null) {
            callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, user.getUrl());
        }
        if (user != null && !TextUtils.isEmpty(user.getUrl())) {
            DeeplinkNavigator.openUrlWithSource(getContext(), user.getUrl(), null);
        } else if (user != null) {
            NavigationHelper.openFromSwitchHelper(getContext(), user.getLabel());
        }
    }

    public void bindUser(UserProfile userProfile) {
        // A null profile leaves the current content in place.
        if (userProfile == null) return;
        // A profile with the same label as the bound one is skipped, so changed fields on a
        // profile whose label is unchanged are not redrawn.
        if (user != null && userProfile.getLabel().equals(user.getLabel())) return;
        user = userProfile;
        UserUnitViewRefs refs;
        // The tag caches the child views: the first bind looks them up and does one-time setup,
        // and later binds reuse them.
        if (getTag() == null) {
            refs = new UserUnitViewRefs();
            refs.avatarView = (AppCompatImageView) findViewById(R.id.user_image_unit_view);
            refs.userImageTextView = (UserImageTextUnitView) findViewById(R.id.user_image_dorririx);
            refs.nameView = (TextView) findViewById(R.id.user_name_unit_view);
            refs.followView = (FollowView) findViewById(R.id.follow_user_unit_view);
            refs.badgeView = (IconUnitView) findViewById(R.id.user_badge_user);
            refs.handleView = (TextView) findViewById(R.id.user_handle_unit_view);
            // The headline is capped at half the screen width, for example 540 px on a display
            // 1080 px wide.
            refs.handleView.setMaxWidth((int) (DisplayUtils.displayMetrics.widthPixels * 0.5));
            refs.handleView.setVisibility(showHandle ? VISIBLE : hideHandle ? INVISIBLE : GONE);
            refs.badgeView.setVisibility(View.GONE);
            setTag(refs);
        } else {
            refs = (UserUnitViewRefs) getTag();
        }
        if (user.isTick()) {
            refs.badgeView.setVisibility(VISIBLE);
        } else {
            refs.badgeView.setVisibility(GONE);
        }
        refs.handleView.setText(user.getHeadline());
        // Clears the previous bitmap so a reused row does not show the old user's picture while
        // the new one loads.
        refs.avatarView.setImageBitmap(null);
        String userImageUrl = userProfile.getAvatar();
        // Initials take precedence over an avatar URL; with neither, the avatar view is shown
        // blank.
        if (userProfile.getInitials() != null) {
            refs.avatarView.setVisibility(View.GONE);
            refs.userImageTextView.setVisibility(View.VISIBLE);
            refs.userImageTextView.setInitial(userProfile.getInitials());
        } else {
            refs.avatarView.setVisibility(View.VISIBLE);
            refs.userImageTextView.setVisibility(View.GONE);
            if (userImageUrl != null) {
                ImageUtilKt.loadImage(refs.avatarView, userImageUrl);
            }
        }
        // The avatar, the initials, the name and the whole row all send taps to the same handler.
        refs.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUnitView.onUserClicked(UserUnitView.this);
            }
        });
        refs.userImageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUnitView.onUserClicked(UserUnitView.this);
            }
        });
        refs.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUnitView.onUserClicked(UserUnitView.this);
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUnitView.onUserClicked(UserUnitView.this);
            }
        });
        UserProfile.setNameView(userProfile, refs.nameView);
        // Only sharable profiles get the follow button, styled with white text (-1 is 0xFFFFFFFF
        // as ARGB) on a red background with 5dp rounded corners.
        if (userProfile.isSharable()) {
            refs.followView.setIconSize(16);
            refs.followView.setFollowIcon("\uE729");
            refs.followView.setFollowingIcon("\uE72A");
            refs.followView.setVisibility(VISIBLE);
            refs.followView.setIconSize(8);
            refs.followView.setIconStyle(1);
            refs.followView.bindUser(getContext(), userProfile, false, null, "user_card");
            refs.followView.setPaddingDp(10, 4, 10, 4);
            refs.followView.setFollowTextColor(-1);
            GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#d7264e"), DisplayUtils.dpToPxCeil(5.0F), 0, 0);
            refs.followView.setBackground(gradientDrawable);
        } else {
            refs.followView.setVisibility(GONE);
        }
    }

    /**
     * Holds the child views found on the first bind so that later binds skip findViewById.
     */
    static class UserUnitViewRefs {
        AppCompatImageView avatarView;
        TextView nameView;
        FollowView followView;
        IconUnitView badgeView;
        TextView handleView;
        UserImageTextUnitView userImageTextView;
    }
}
