/*
 * Follow button made of an icon view and a text label laid out horizontally. FollowUnitPresenter
 * drives it through the listener callbacks, including refreshFollowState, which checks UserSession
 * for the bound target. Once the target is followed the whole view turns invisible rather than
 * showing a following state. After removeLabel the button becomes icon-only and showFollow shows
 * followIcon instead of the text.
 */
package com.dorririx.appComponent.storyNavigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.views.FollowUnitPresenter;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.FollowLoginRequest;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.util.DorririxLiteConfig;
import com.dorririx.platform.R;

import activity.ActivityResolver;
import events.EventManager;
import events.EventType;
import kotlin.Unit;

public class FollowView extends LinearLayout implements FollowUnitPresenter.FollowUnitListener {
    private TextView followLabel;
    private String followIcon;
    private String followText;
    private IconUnitView iconView;
    /**
     * Built with this view as its listener, so the presenter's callbacks land on the methods
     * below.
     */
    FollowUnitPresenter presenter = new FollowUnitPresenter(this);

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no children are built, so followLabel and iconView stay null there;
        // init repeats the same check.
        if(isInEditMode()) return;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if(isInEditMode()) return;
        setGravity(Gravity.CENTER);
        // Cached so showFollow can restore the label text and the icon after other calls changed
        // what they display.
        this.followText = getContext().getResources().getText(R.string.follow).toString();
        this.followIcon = getContext().getResources().getText(com.dorririx.common.R.string.icon_follow_plus).toString();
        setOrientation(HORIZONTAL);
        iconView = new IconUnitView(context);
        // The icon is sized in dip and the label in sp, so only the label follows the user's font
        // scale setting.
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        iconView.setTextColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = DimensionUtils.dpToPx(1);
        iconView.setLayoutParams(layoutParams);
        iconView.setGravity(Gravity.CENTER_VERTICAL);
        addView(iconView);
        followLabel = new TextView(context);
        followLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        followLabel.setTextColor(Color.BLACK);
        followLabel.setText(R.string.follow);
        followLabel.setMaxLines(1);
        followLabel.setIncludeFontPadding(false);
        followLabel.setTypeface(ResourcesCompat.getFont(context, com.dorririx.common.R.font.urbanist_extrabold));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        followLabel.setLayoutParams(layoutParams);
        iconView.setGravity(Gravity.CENTER_VERTICAL);
        addView(followLabel);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void showFollow() {
        setVisibility(VISIBLE);
        if (followLabel != null) {
            followLabel.setText(followText);
            iconView.setVisibility(GONE);
        } else {
            iconView.setText(followIcon);
            iconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showFollowing(boolean canMute, boolean isFavorite) {
        // Both flags are ignored. INVISIBLE, unlike GONE, keeps the button's space in the layout.
        setVisibility(INVISIBLE);
    }

    @Override
    public void refreshFollowState(boolean hasCampaign) {
        // Does nothing until bind has given the presenter a target; the follow status is then read
        // from the UserSession singleton.
        if(presenter.getTarget() == null) return;
        if(UserSession.getInstance().isFollowing(presenter.getTarget())) {
            showFollowing(false, false);
        } else {
            showFollow();
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Converts each dp value to pixels before applying it as padding.
     */
    public void setPaddingDp(int left, int top, int right, int bottom) {
        setPadding(
                DimensionUtils.dpToPx(left),
                DimensionUtils.dpToPx(top),
                DimensionUtils.dpToPx(right),
                DimensionUtils.dpToPx(bottom));
    }

    public void bindAction(final Context context,
                                final FollowRequest request,
                                final boolean isMute,
                                final String source,
                                final String referrer) {
        // Binds the presenter and sets the click behaviour. When DorririxLiteConfig is disabled, a
        // click posts FOLLOW_DISABLED instead of following. Otherwise the follow is passed to
        // runAfterLogin together with a login request for the profile.
        presenter.bind(request, null, isMute, source, referrer, null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DorririxLiteConfig.isEnabled()) {
                    EventManager.getInstance().post(EventType.FOLLOW_DISABLED);
                } else {
                    LoginInterceptorOwner loginInterceptor = new LoginInterceptorOwner(ActivityResolver.resolve(getContext()));
                    FollowLoginRequest followLoginRequest = new FollowLoginRequest(request.getProfile());
                    loginInterceptor.runAfterLogin(
                            followLoginRequest,
                            () -> performFollow(context, request, source, referrer));
                }
            }
            // Returns a Unit-typed null so this method can serve as the body of the Kotlin lambda
            // passed to runAfterLogin.
            private Unit performFollow(Context context,
                            final FollowRequest request,
                            final String source,
                            final String referrer) {
                presenter.follow(context, request, source, referrer, null);
                return null;
            }
        });
    }

    /**
     * Null until bindAction has given the presenter a target.
     */
    public String getEid() {
        if (presenter.getTarget() == null) return null;
        else return presenter.getTarget().getEid();
    }

    /**
     * After this followLabel is null, so showFollow and setFollowTextColor fall back to the icon
     * alone.
     */
    public void removeLabel() {
        removeView(followLabel);
        followLabel = null;
    }

    /**
     * Shows the icon at once and stores it, so later icon-only showFollow calls reuse it.
     */
    public void setFollowIcon(String followIcon) {
        this.iconView.setText(followIcon);
        this.followIcon = followIcon;

    }

    public void setFollowTextColor(int color) {
        this.iconView.setTextColor(color);
        if (followLabel != null) {
            followLabel.setTextColor(color);
        }
    }

    /**
     * Changes only the displayed icon text; followIcon is kept, so a later icon-only showFollow
     * brings the follow icon back.
     */
    public void setFollowingIcon(String text) {
        this.iconView.setText(text);
    }

    public void setIconSize(int size) {
        this.iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Keeps the current typeface and applies a style such as Typeface.BOLD to it.
     */
    public void setIconStyle(int style) {
        iconView.setTypeface(iconView.getTypeface(), style);
    }

}
