/*
 * A horizontal follow button made of an icon view and a text label that hands its logic to a
 * FollowPresenter and implements that presenter's view handler by switching its own visibility.
 * bindUser binds the user to the presenter and installs a click listener. When the sign-in prompt
 * is enabled, the listener passes the click through a login interceptor before calling
 * toggleFollow. After removeLabel, showFollowLabel shows the icon instead of the text. Setters
 * change the icon text, size, style and colours after construction.
 */
package com.dorririx.core.follow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorririx.common.R;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.di.SignInPrompt;
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.FollowLoginRequireAction;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.UserManager;
import com.dorririx.core.views.IconUnitView;

import kotlin.Unit;
import activity.ActivityResolver;

public class FollowView extends LinearLayout implements FollowPresenter.FollowViewHandler {

    private IconUnitView iconView;
    private TextView labelView;
    private String followLabel;
    private String followIcon;
    FollowPresenter followPresenter;
    UserManager followSource;
    SignInPrompt sessionChecker;

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The presenter is created before the edit-mode check, so it exists even in the layout
        // preview.
        followPresenter = new FollowPresenter(this);
        followSource = CoreComponentHolder.INSTANCE.getDependenciesProvider()
                .invoke().getUserManager();
        sessionChecker = CommonComponentHolder.INSTANCE.getDependenciesProvider()
                .invoke().getSignInPrompt();
        // In the layout preview no children are built, so iconView and labelView stay null.
        if (isInEditMode()) {
            return;
        }
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        this.setGravity(Gravity.CENTER);
        // Cached so showFollowLabel can restore the label or icon text later.
        this.followLabel = getContext().getResources().getText(R.string.follow).toString();
        this.followIcon = getContext().getResources().getText(R.string.icon_follow_plus).toString();
        this.setOrientation(LinearLayout.HORIZONTAL);
        iconView = new IconUnitView(context);
        // The icon size is in dip and the label size is in sp, so only the label follows the
        // user's font scale.
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        iconView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.topMargin = DisplayUtils.dpToPxCeil(1);
        iconView.setLayoutParams(lp);
        iconView.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(iconView);
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setTextColor(Color.BLACK);
        // iconView has no text until setFollowIcon, setFollowingIcon or showFollowLabel after
        // removeLabel sets it.
        labelView.setText(R.string.follow);
        labelView.setMaxLines(1);
        labelView.setIncludeFontPadding(false);
        labelView.setTypeface(ResourcesCompat.getFont(context, R.font.sora_extrabold));
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        labelView.setLayoutParams(lp);
        iconView.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(labelView);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the view's space in the layout, so nearby views do not shift.
        this.setVisibility(View.INVISIBLE);
    }
    @Override
    public void showFollowLabel() {
        this.setVisibility(View.VISIBLE);
        // labelView is null after removeLabel: the label path hides the icon, and the icon path
        // shows the cached followIcon.
        if (labelView != null) {
            labelView.setText(followLabel);
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setText(followIcon);
            iconView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void hideWithFlags(boolean isFollowing, boolean unfollowAnimation) {
        // Every flag combination ends like hide: invisible but still taking its space.
        this.setVisibility(View.INVISIBLE);
    }
    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void setPaddingDp(int left, int top, int right, int bottom) {
        this.setPadding(DisplayUtils.dpToPxCeil(left), DisplayUtils.dpToPxCeil(top), DisplayUtils.dpToPxCeil(right), DisplayUtils.dpToPxCeil(bottom));
    }

    public void bindUser(final Context context, final UserProfile user, boolean hideIfFollowing, final String eid, String screenName) {
        // No callbacks are passed, so the presenter reports failed requests with its default
        // toast.
        this.followPresenter.bindUser(user, null, hideIfFollowing, eid, screenName, null);
        this.setOnClickListener(new OnClickListener() {

            // Returns Unit so it can form the body of the lambda given to requireLogin; the value
            // is null.
            private Unit onFollowClick(Context context, UserProfile user, String eventName, String screenName) {
                followPresenter.toggleFollow(context, user, eventName, screenName, null);
                return null;
            }

            @Override
            public void onClick(final View view) {
                // With the prompt disabled a click does nothing.
                if (!sessionChecker.isPromptEnabled()) return;
                // The follow toggle runs only once the login interceptor lets it through
                new LoginInterceptorOwner(ActivityResolver.findActivity(getContext()))
                        .requireLogin(
                                new FollowLoginRequireAction(user.getFormattedName()),
                                () -> onFollowClick(context, user, eid, screenName)
                        );
            }
        });
    }

    public String getEid() {
        // Null when the last bindUser had a null user or the logged-in user.
        if (this.followPresenter.getUser() == null) {
            return null;
        }
        return this.followPresenter.getUser().getLabel();
    }

    /**
     * iconView must exist, so this cannot run on a view built in edit mode.
     */
    public void removeLabel() {
        this.removeView(labelView);
        this.labelView = null;
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Also stored so showFollowLabel restores this icon once the label is removed.
     */
    public void setFollowIcon(String iconResId) {
        this.iconView.setText(iconResId);
        this.followIcon = iconResId;
    }

    public void setFollowTextColor(int color) {
        this.iconView.setTextColor(color);
        if (this.labelView != null) {
            this.labelView.setTextColor(color);
        }
    }

    /**
     * Not stored, so the next showFollowLabel without a label replaces it with followIcon.
     */
    public void setFollowingIcon(String followingIcon) {
        this.iconView.setText(followingIcon);
    }

    public void setIconSize(int iconSize) {
        this.iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconSize);
    }

    public void setIconStyle(int iconStyle) {
        // Keeps the current typeface and applies the given style, such as bold or italic.
        this.iconView.setTypeface(this.iconView.getTypeface(), iconStyle);
    }
}
