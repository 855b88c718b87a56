/*
 * Follow button that draws a user's follow state in one of two layouts, chosen by the layoutType
 * attribute. Layout 0 is a text or icon-with-text button styled by the followType and colour
 * attributes; layout 1 is a user image with a follow icon. readAttributes builds the views at
 * construction. setUserAndListeners binds the user into FollowUnitPresenter and installs tap
 * handlers that run the follow behind a login check. The presenter then calls back through
 * FollowUnitListener to redraw. View fields belonging to the layout that was not inflated stay
 * null, so each method only suits the layout it touches.
 */
package com.dorririx.appComponent.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.dorririx.appComponent.model.UserSession;
import com.dorririx.common.R;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.FollowLoginRequest;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.user.User;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import contextutils.ActivityResolver;
import kotlin.Unit;
import profileaction.Callback;
import resource.ResourceProvider;

public class FollowUnitView extends FrameLayout implements FollowUnitPresenter.FollowUnitListener {

    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    /**
     * These labels are read when the view is created and replaced by setLabels.
     * updateMinimumWidths measures the following label.
     */
    private String followingText = resourceProvider.getString(R.string.following_text);
    private String followText = resourceProvider.getString(com.dorririx.platform.R.string.follow);

    /**
     * Within layout 0, followType picks the style. Value 1 uses an image beside the text; 3, 4 and
     * 5 use an icon glyph; any other value uses plain text on a rounded background.
     */
    private int followType = 0;
    private int layoutType = 0;
    /**
     * Corner radius of the plain-text background, kept so showUnfollowedState can reapply it.
     */
    private int backgroundRadius;
    /* layout type
    0 - default, single follow unit
    1 - new profile action set
     */
    private int followTextColor;
    private int unfollowTextColor;
    private int unfollowStrokeColor;
    private int followStrokeColor;
    private int followBackgroundColor;
    FollowUnitPresenter presenter;
    private int unfollowBackgroundColor;
    private TextView typeText;
    private TextView typeStarText;
    private ImageView typeImage;
    private LinearLayout typeStarLayout;
    private IconUnitView typeIcon;
    private FrameLayout iconViewLayout;
    private IconUnitView iconView;
    private UserImageView userImageView;

    private Callback profileActionListener;

    public FollowUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowUnitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The presenter is created before the edit-mode check, so it always exists. In edit mode
        // no layout is inflated and the attributes are not read.
        presenter = new FollowUnitPresenter(this);
        if (isInEditMode()) return;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (context == null) return;
        // The TypedArray is recycled in both branches below, in the finally block for layout 0 and
        // directly for layout 1.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.dorririx.appComponent.R.styleable.FollowUnitView, 0, 0);
        layoutType = a.getInt(com.dorririx.appComponent.R.styleable.FollowUnitView_layoutType, 0);
        if (layoutType == 0) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(com.dorririx.appComponent.R.layout.follow_unit_view, this, true);
            typeText = (TextView) findViewById(com.dorririx.appComponent.R.id.fuvTypeText);
            typeStarLayout = findViewById(com.dorririx.appComponent.R.id.fuvTypeStar);
            // The star text, image and icon are looked up inside typeStarLayout, not in this view.
            typeStarText = typeStarLayout.findViewById(com.dorririx.appComponent.R.id.fuvText);
            typeImage = typeStarLayout.findViewById(com.dorririx.appComponent.R.id.fuvImg);
            typeIcon = typeStarLayout.findViewById(com.dorririx.appComponent.R.id.fuvIcon);

            int typeBackground;
            try {
                followTextColor = a.getColor(com.dorririx.appComponent.R.styleable.FollowUnitView_follow_text_color, resourceProvider.getColor(R.color.white));
                unfollowTextColor = a.getColor(com.dorririx.appComponent.R.styleable.FollowUnitView_unfollow_text_color, resourceProvider.getColor(R.color.drawer_text_grey));
                unfollowStrokeColor = a.getColor(com.dorririx.appComponent.R.styleable.FollowUnitView_unfollow_stroke_color, resourceProvider.getColor(R.color.drawer_text_grey));
                followStrokeColor = a.getColor(com.dorririx.appComponent.R.styleable.FollowUnitView_follow_stroke_color, resourceProvider.getColor(R.color.following_color));
                followBackgroundColor = a.getColor(com.dorririx.appComponent.R.styleable.FollowUnitView_follow_background_color, resourceProvider.getColor(R.color.following_color));
                unfollowBackgroundColor = a.getColor(com.dorririx.appComponent.R.styleable.FollowUnitView_unfollow_background_color, resourceProvider.getColor(R.color.transparent));
                typeBackground = a.getInteger(com.dorririx.appComponent.R.styleable.FollowUnitView_type_background, 0);
                followType = a.getInteger(com.dorririx.appComponent.R.styleable.FollowUnitView_followType, 0);
                // Without these attributes, both text sizes default to 11sp and the star text's
                // left margin to 5dp, all converted to pixels.
                float fTextSize = a.getDimension(com.dorririx.appComponent.R.styleable.FollowUnitView_followTextSize, DimensionUtils.spToPx(11));
                float fIconTextSize = a.getDimension(com.dorririx.appComponent.R.styleable.FollowUnitView_followIconTextSize, DimensionUtils.spToPx(11));
                float leftMargin = a.getDimension(com.dorririx.appComponent.R.styleable.FollowUnitView_leftMarginText, DimensionUtils.dpToPx(5));

                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values
                // getDimension returns. followingText is already set at this point, so the minimum
                // widths can be measured.
                setTextSizes(0, (int) fTextSize, (int) fIconTextSize);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) leftMargin, 0, 0, 0);
                params.gravity = Gravity.CENTER;
                typeStarText.setLayoutParams(params);
            } finally {
                a.recycle();
            }

            typeText.setMaxLines(1);
            typeStarText.setMaxLines(1);

            setClickable(true);

            // Icon styles hide the plain text and show the star layout. Type 1 shows the image; 3,
            // 4 and 5 show the bold icon glyph instead.
            if (followType == 1 || followType == 3 || followType == 5 || followType == 4) {
                typeText.setVisibility(View.GONE);
                typeStarLayout.setVisibility(View.VISIBLE);
                if (followType == 1) {
                    typeImage.setVisibility(View.VISIBLE);
                    typeIcon.setVisibility(View.GONE);
                } else {
                    typeImage.setVisibility(View.GONE);
                    typeIcon.setVisibility(View.VISIBLE);
                    int font = Typeface.BOLD;
                    setTypefaceStyle(Typeface.DEFAULT, font);
                }
            } else {
                typeText.setVisibility(View.VISIBLE);
                typeStarLayout.setVisibility(View.GONE);
                // typeBackground 0 gives 8dp corners and 1 gives 16dp. Any other value gives
                // square corners.
                int radius = 0;
                if (typeBackground == 0) {
                    radius = DimensionUtils.dpToPx(8);
                } else if (typeBackground == 1) {
                    radius = DimensionUtils.dpToPx(16);
                }
                backgroundRadius = radius;
                // For followType 0 and 2, the state methods cast this background to
                // GradientDrawable and recolour it in place.
                setBackground(ShapeUtils.createBackground(followBackgroundColor, radius, 2, followStrokeColor));
            }
        } else {
            // Only the image, icon and icon container exist in layout 1, so every text field stays
            // null.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(com.dorririx.appComponent.R.layout.follow_view_new, this, true);
            userImageView = v.findViewById(com.dorririx.appComponent.R.id.image_view);
            iconView = v.findViewById(com.dorririx.appComponent.R.id.icon_view);
            iconViewLayout = v.findViewById(com.dorririx.appComponent.R.id.icon_view_layout);
            a.recycle();
        }
    }

    public void setTextSizeWithUnit(int unit, int size) {
        // typeText is null in layout 1 and in edit mode, so the call does nothing there.
        if (typeText != null) {
            typeText.setTextSize(unit, size);
            typeStarText.setTextSize(unit, size);
            typeIcon.setTextSize(unit, size);
            updateMinimumWidths();
        }
    }

    public void setTextSizes(int unit, int size, int iconSize) {
        if (typeText != null) {
            typeText.setTextSize(unit, size);
            typeStarText.setTextSize(unit, size);
            typeIcon.setTextSize(unit, iconSize);
            updateMinimumWidths();
        }
    }

    /**
     * Unlike the size setters this has no null check, so it is only for layout 0.
     */
    public void setTypefaceStyle(Typeface tf, int style) {
        typeText.setTypeface(tf, style);
        typeStarText.setTypeface(tf, style);
    }

    public String getEid() {
        return null;
    }

    private Unit performFollow(Context context, User user, String screen, String upid, BasicCallBack callBack) {
        presenter.follow(context, user, screen, upid, callBack);
        return null;
    }

    /**
     * In layout 1, taps on the whole view are ignored; only the image and the icon container
     * react.
     */
    private void onFollowClicked(User user, Context context, String screen, String upid, BasicCallBack callBack, View followUnitView) {
        if (layoutType != 0) return;
        LoginInterceptorOwner loginInterceptorOwner = new LoginInterceptorOwner(ActivityResolver.getActivity(getContext()));
        // The follow runs only once the login interceptor lets the request through. The lambda
        // returns Unit to fit the interceptor's function type.
        loginInterceptorOwner.runWithLogin(new FollowLoginRequest(user.getId()), () -> performFollow(context, user, screen, upid, callBack));
    }

    private void onProfileActionClicked(View v) {
        if (profileActionListener != null) {
            profileActionListener.onProfileAction();
        }
    }

    /**
     * Makes the same presenter call as performFollow, reached from the icon tap in layout 1.
     */
    private Unit performFollowFromIcon(Context context, User user, String screen, String upid, BasicCallBack callBack) {
        presenter.follow(context, user, screen, upid, callBack);
        return null;
    }

    private void onIconFollowClicked(Context context, User user, String screen, String upid, BasicCallBack callBack, View followUnitView) {
        LoginInterceptorOwner loginInterceptorOwner = new LoginInterceptorOwner(ActivityResolver.getActivity(context));
        loginInterceptorOwner.runWithLogin(new FollowLoginRequest(user.getId()), () -> performFollowFromIcon(context, user, screen, upid, callBack));
    }

    /**
     * The presenter is bound before any listener is set, so a tap always finds the user in the
     * presenter.
     */
    public void setUserAndListeners(Context context, final User user, BasicCallBack profileCallBack, boolean hideUnfollowedUsers, String screen, String upid, BasicCallBack callBack) {
        presenter.bind(user, profileCallBack, hideUnfollowedUsers, screen, upid, callBack);
        setOnClickListener(v -> onFollowClicked(user, context, screen, upid, callBack, v));
        if (layoutType == 1) {
            userImageView.setOnClickListener(v -> onProfileActionClicked(v));
            iconViewLayout.setOnClickListener(v -> onIconFollowClicked(context, user, screen, upid, callBack, v));
        }
    }

    /**
     * Called when the user image is tapped in layout 1. While it is null, such a tap does nothing.
     */
    public void setProfileActionListener(Callback listener) {
        profileActionListener = listener;
    }

    public void setText(String str) {
        typeText.setText(str);
        typeStarText.setText(str);
    }

    /**
     * Also colours the icon glyph, so the icon styles match their label.
     */
    public void setTextColor(int color) {
        typeText.setTextColor(color);
        typeStarText.setTextColor(color);
        typeIcon.setTextColor(color);
    }

    public void setTextSize(int fontSize) {
        setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    /**
     * Changing the labels neither re-measures the minimum widths nor redraws the text. The new
     * labels appear on the next state change.
     */
    public void setLabels(String followText, String followingText) {
        this.followText = followText;
        this.followingText = followingText;
    }

    public void setMaxHeightDp(BasicCallBack callBack, int dp) {
        typeText.setMaxHeight(DimensionUtils.dpToPx(dp));
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void showUnfollowedState() {
        // In layout 0, each followType restyles its own views. Every branch then applies the
        // unfollow colour and the follow label.
        if (layoutType == 0) {
            // Plain style restores the stored radius, a 2px unfollow stroke and the unfollow fill.
            if (followType == 0 || followType == 2) {
                GradientDrawable drawable = (GradientDrawable) getBackground();
                drawable.setCornerRadius(backgroundRadius);
                drawable.setStroke(2, unfollowStrokeColor);
                drawable.setColor(unfollowBackgroundColor);
            } else if (followType == 3 || followType == 5) {
                typeStarText.setVisibility(VISIBLE);
                typeIcon.setText(resourceProvider.getString(R.string.icon_follow_plus));
                if (getBackground() instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) getBackground();
                    drawable.setStroke(2, unfollowStrokeColor);
                    drawable.setColor(unfollowBackgroundColor);
                }
            } else if (followType == 4) {
                typeIcon.setText("");
            } else {
                typeStarText.setVisibility(VISIBLE);
                typeImage.setImageResource(com.dorririx.appComponent.R.mipmap.follow_people);
            }
            setTextColor(unfollowTextColor);
            setText(followText);
        } else {
            // During a layout pass the icon update is posted to run afterwards, not applied
            // mid-layout.
            if(isInLayout()) {
                iconView.post(() -> showIconFollowState());
            } else {
                showIconFollowState();
            }
        }
    }

    private void showIconFollowState() {
        iconView.setText(resourceProvider.getString(R.string.icon_follow_dorririx));
        // Cancelling the fade started by showFollowingState stops its end listener from hiding the
        // icon again after this reset. Alpha goes back to fully opaque.
        iconView.animate().cancel();
        iconView.setAlpha(1);
        iconView.setVisibility(VISIBLE);
        iconViewLayout.setVisibility(VISIBLE);
    }

    @Override
    public void showFollowingState(boolean removeCallBack, boolean toShowToast) {
        if (layoutType == 0) {
            if (followType == 0 || followType == 2) {
                GradientDrawable drawable = (GradientDrawable) getBackground();
                drawable.setColor(followBackgroundColor);
                drawable.setStroke(2, followStrokeColor);
                setText(followingText);
            } else if (followType == 3 || followType == 4) {
                typeStarText.setVisibility(VISIBLE);
                typeIcon.setText(resourceProvider.getString(R.string.icon_tick));
                if (getBackground() instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) getBackground();
                    drawable.setColor(followBackgroundColor);
                    drawable.setStroke(2, followStrokeColor);
                }
            } else if (followType == 5) {
                typeIcon.setText("");
            } else {
                typeStarText.setVisibility(GONE);
                typeImage.setImageResource(com.dorririx.appComponent.R.mipmap.follow_people_filled);
            }
            setTextColor(followTextColor);
            setText(followingText);
        } else {
            if (removeCallBack) {
                iconView.setText(resourceProvider.getString(R.string.icon_following_dorririx));
                iconView.setAlpha(1);
                iconView.setVisibility(VISIBLE);
                iconViewLayout.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(INVISIBLE);
                iconViewLayout.setVisibility(INVISIBLE);
            }
            if (toShowToast) {
                // Fades the icon over 500 ms, then hides both the icon and its container.
                iconView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iconView.setVisibility(INVISIBLE);
                        iconViewLayout.setVisibility(INVISIBLE);
                    }
                }).start();
                showFollowingToast();
            }
        }
    }

    @Override
    public void updateFollowState(boolean hideUnfollowedUsers) {
        // With no user bound yet, the view keeps its current look.
        if (presenter.getUser() == null) {
            return;
        }

        if (UserSession.getInstance().isFollowing(presenter.getUser())) {
            // The toast is shown only when hideUnfollowedUsers is false. With true, the following
            // state is drawn without the fade or the toast.
            showFollowingState(true, hideUnfollowedUsers == false);
        } else {
            showUnfollowedState();
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Both minimum widths are measured from the following label, so the button is never narrower
     * than that label.
     */
    private void updateMinimumWidths() {
        if (typeText != null) {
            int minWidth = StringUtils.measureTextWidth(followingText, typeText.getTypeface(), typeText.getTextSize());
            typeText.setMinimumWidth(minWidth);
        }

        if (typeStarText != null) {
            int textWidth = StringUtils.measureTextWidth(followingText, typeStarText.getTypeface(), typeStarText.getTextSize());
            int iconWidth = StringUtils.measureTextWidth(typeIcon.getText().toString(), typeIcon.getTypeface(), typeIcon.getTextSize());
            // The star layout needs room for the text, the icon glyph and this view's padding. For
            // example, text 60px, icon 12px and padding 8px + 8px gives 88px.
            int minWidth = textWidth + iconWidth + getPaddingLeft() + getPaddingRight();
            typeStarLayout.setMinimumWidth(minWidth);
        }
    }

    /**
     * Width and height are given in dp. Layout 0 ignores the call.
     */
    public void setImageSize(int width, int height) {
        if (layoutType == 1) {
            ViewGroup.LayoutParams params = userImageView.getLayoutParams();
            params.width = DimensionUtils.dpToPx(width);
            params.height = DimensionUtils.dpToPx(height);
            userImageView.setLayoutParams(params);
        }
    }

    /**
     * Only layout 1 has a user image, shown here without a loader.
     */
    public void bindUserImage(FollowRequest user, String screen) {
        if (layoutType == 1) {
            userImageView.setShowLoader(false);
            userImageView.setUser(user, false, false, screen);
        }
    }

    private void showFollowingToast() {
        Toast toast = Toast.makeText(AppContextHolder.context, "Following", Toast.LENGTH_SHORT);
        TextView toastTextView = new TextView(getContext());
        toastTextView.setPadding(DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(8), DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(8));
        toastTextView.setTextColor(Color.WHITE);
        toastTextView.setTextSize(12);
        toastTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        // Shows the bound user's name when there is one, otherwise just "Following".
        toastTextView.setText(presenter.getUser() != null ? "Following " + presenter.getUser().getName() : "Following");

        GradientDrawable gradientDrawable = new GradientDrawable();
        // A Float.MAX_VALUE radius turns the background into a pill.
        gradientDrawable.setCornerRadius(Float.MAX_VALUE);
        gradientDrawable.setColor(Color.parseColor("#000000"));
        // 20 * 255 / 100 is 51 in integer arithmetic, which is about 20% opacity.
        gradientDrawable.setAlpha(20 * 255 / 100);

        toastTextView.setBackground(gradientDrawable);

        // Places the toast at the top of the screen, 40dp down.
        toast.setGravity(Gravity.TOP, 0, DimensionUtils.dpToPx(40));
        toast.setView(toastTextView);
        toast.show();
    }

    /**
     * Adds a black shadow (radius 8, offset 4,4) to the label, star text and icon. It reads only
     * layout 0 views.
     */
    public void applyShadows() {
        typeText.setShadowLayer(8, 4, 4, resourceProvider.getColor(R.color.black));
        typeStarText.setShadowLayer(8, 4, 4, resourceProvider.getColor(R.color.black));
        typeIcon.setShadowLayer(8, 4, 4, resourceProvider.getColor(R.color.black));
        ViewCompat.A0(typeImage, DimensionUtils.dpToPx(3));
    }
}
