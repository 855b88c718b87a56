/*
 * A follow/following toggle that FollowPresenter drives through its view-handler interface: the
 * presenter calls showFollowLabel, hideWithFlags, show and hide to switch its look. The layoutType
 * attribute picks one of two inflated layouts: a text or icon button, or a user avatar with an
 * overlaid follow icon. Callers must call setupFollowAction before any click can work, because it
 * binds the user to the presenter and installs the listeners. Clicks go through a login
 * interceptor before presenter.toggleFollow runs. Colours, radius and follow type are read once
 * from attributes and reused by both state methods.
 */
package com.dorririx.core.views;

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

import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.FollowLoginRequireAction;
import com.dorririx.common.user.DisplayNameProvider;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.follow.FollowPresenter;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import kotlin.Unit;

import activity.ActivityResolver;
import callbacks.EventCallbacks;
import resource.ResourceProvider;

public class FollowUnitView extends FrameLayout implements FollowPresenter.FollowViewHandler {

    private TextView typeText;
    private LinearLayout starLayout;
    private TextView starText;
    private ImageView typeImage;
    /**
     * Attribute-chosen style. 1 shows typeImage; 3, 4 and 5 show the icon glyph; every other value
     * shows plain typeText on a rounded background.
     */
    private int followType;
    private IconUnitView icon;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();


    private int unfollowTextColor;
    private int unfollowBackgroundColor;
    private int followTextColor;
    private int followBackgroundColor;
    private int followStrokeColor;
    private int unfollowStrokeColor;
    // 0: text/icon button, otherwise user image with a follow icon
    private int layoutType;
    /**
     * Corner radius in px picked at init for the plain-text styles. showFollowLabel reapplies it
     * to the shared background.
     */
    private int backgroundRadius;

    private UserImageView userImage;
    private IconUnitView iconView;
    private FrameLayout iconViewLayout;
    private EventCallbacks listener;
    /**
     * Both labels can be replaced through setFollowTexts. followingText is also the string
     * updateMinimumWidths measures.
     */
    private String followingText = resourceProvider.getString(R.string.following_text);
    private String followText = "Follow";
    /**
     * Created with this view as its handler, so the presenter's state changes come back through
     * the overridden callbacks below.
     */
    FollowPresenter presenter = new FollowPresenter(this);

    public FollowUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In edit mode nothing is inflated, so every child field stays null.
        if (isInEditMode()) return;
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (context != null) {
            // This TypedArray is recycled in both branches: in the finally block for layout 0, and
            // explicitly for the avatar layout.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.dorririx.core.R.styleable.FollowUnitView, 0, 0);

            // Any value other than 0 inflates the avatar layout, though bindUser and
            // setUserImageSize act only when it is exactly 1.
            layoutType = a.getInt(com.dorririx.core.R.styleable.FollowUnitView_layoutType, 0);
            if (layoutType == 0) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(com.dorririx.core.R.layout.follow_unit_view, this, true);

                typeText = (TextView) findViewById(com.dorririx.core.R.id.fuvTypeText);
                starLayout = (LinearLayout) findViewById(com.dorririx.core.R.id.fuvTypeStar);
                // starText, typeImage and icon are children of starLayout, not of this view
                // directly.
                starText = (TextView) starLayout.findViewById(com.dorririx.core.R.id.fuvText);
                typeImage = (ImageView) starLayout.findViewById(com.dorririx.core.R.id.fuvImg);
                icon = starLayout.findViewById(com.dorririx.core.R.id.fuvIcon);

                int backgroundType;
                try {
                    followTextColor = a.getColor(com.dorririx.core.R.styleable.FollowUnitView_follow_text_color, resourceProvider.getColor(R.color.white));
                    unfollowTextColor = a.getColor(com.dorririx.core.R.styleable.FollowUnitView_unfollow_text_color, resourceProvider.getColor(R.color.drawer_text_grey));
                    unfollowStrokeColor = a.getColor(com.dorririx.core.R.styleable.FollowUnitView_unfollow_stroke_color, resourceProvider.getColor(R.color.drawer_text_grey));
                    followStrokeColor = a.getColor(com.dorririx.core.R.styleable.FollowUnitView_follow_stroke_color, resourceProvider.getColor(R.color.following_color));
                    followBackgroundColor = a.getColor(com.dorririx.core.R.styleable.FollowUnitView_follow_background_color, resourceProvider.getColor(R.color.following_color));
                    unfollowBackgroundColor = a.getColor(com.dorririx.core.R.styleable.FollowUnitView_unfollow_background_color, resourceProvider.getColor(R.color.transparent));
                    // backgroundType picks the corner radius below: 0 gives 8dp, 1 gives 16dp, any
                    // other value gives square corners.
                    backgroundType = a.getInteger(com.dorririx.core.R.styleable.FollowUnitView_type_background, 0);
                    followType = a.getInteger(com.dorririx.core.R.styleable.FollowUnitView_followType, 0);

                    // getDimension returns pixels, which is why applyTextSizes is called with
                    // COMPLEX_UNIT_PX. The 11dp fallbacks are converted to px first so they match.
                    float followTextSize = a.getDimension(com.dorririx.core.R.styleable.FollowUnitView_followTextSize, DisplayUtils.dpToPx(11));
                    float followIconTextSize = a.getDimension(com.dorririx.core.R.styleable.FollowUnitView_followIconTextSize, DisplayUtils.dpToPx(11));
                    float leftMarginText = a.getDimension(com.dorririx.core.R.styleable.FollowUnitView_leftMarginText, DisplayUtils.dpToPxCeil(5f));

                    // applyTextSizes also runs updateMinimumWidths, so the minimum widths are
                    // measured with these sizes and with whatever icon text the layout holds at
                    // this point.
                    applyTextSizes(TypedValue.COMPLEX_UNIT_PX, (int) followTextSize, (int) followIconTextSize);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) leftMarginText, 0, 0, 0);
                    params.gravity = Gravity.CENTER;
                    starText.setLayoutParams(params);
                } finally {
                    a.recycle();
                }

                typeText.setMaxLines(1);
                starText.setMaxLines(1);
                setClickable(true);

                // Types 1, 3, 4 and 5 use the starLayout row. All other values use the single
                // typeText label.
                if (followType != 1 && followType != 3 && followType != 5 && followType != 4) {
                    typeText.setVisibility(VISIBLE);
                    starLayout.setVisibility(GONE);
                    int radius = 0;
                    if (backgroundType == 0) {
                        radius = DisplayUtils.dpToPxCeil(8f);
                    } else if (backgroundType == 1) {
                        radius = DisplayUtils.dpToPxCeil(16f);
                    }
                    backgroundRadius = radius;
                    // This starts in the followed colours with a 2px stroke. Later state changes
                    // for types 0 and 2 cast getBackground() straight to GradientDrawable and
                    // mutate it, so the background must stay the drawable created here.
                    setBackground(DrawableUtils.createRoundedDrawable(followBackgroundColor, radius, 2, followStrokeColor));
                } else {
                    typeText.setVisibility(GONE);
                    starLayout.setVisibility(VISIBLE);
                    if (followType == 1) {
                        typeImage.setVisibility(VISIBLE);
                        icon.setVisibility(GONE);
                    } else {
                        typeImage.setVisibility(GONE);
                        icon.setVisibility(VISIBLE);
                        // Icon types get a bold default typeface on both labels; type 1 keeps the
                        // layout's typeface.
                        applyTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                }
            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // In this branch typeText, starText, typeImage and icon stay null; only the
                // avatar, icon and icon container are found.
                View view = inflater.inflate(com.dorririx.core.R.layout.follow_view_new, this, true);

                userImage = view.findViewById(com.dorririx.core.R.id.image_view);
                iconView = view.findViewById(com.dorririx.core.R.id.icon_view);
                iconViewLayout = view.findViewById(com.dorririx.core.R.id.icon_view_layout);
                a.recycle();
            }
        }
    }

    /**
     * Has no effect unless layoutType is 1. The avatar's loader is turned off before the user is
     * set.
     */
    public void bindUser(UserProfile userProfile, String screenName) {
        if(layoutType == 1) {
            userImage.setShowLoader(false);
            userImage.setUser(userProfile, false, false, screenName);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Switches to the not-yet-following look. For example, type 3 sets the plus glyph and the
     * unfollow stroke and background, then colours the text with unfollowTextColor and sets it to
     * followText. Type 4 only clears the glyph.
     */
    @Override
    public void showFollowLabel() {
        if (layoutType == 0) {
            switch (followType) {
                case 0:
                case 2:
                    GradientDrawable drawable = (GradientDrawable) getBackground();
                    drawable.setCornerRadius(backgroundRadius);
                    drawable.setStroke(2, unfollowStrokeColor);
                    drawable.setColor(unfollowBackgroundColor);
                    break;
                case 3:
                case 5:
                    starText.setVisibility(VISIBLE);
                    icon.setText(resourceProvider.getString(R.string.icon_follow_plus));
                    if (getBackground() instanceof GradientDrawable) {
                        GradientDrawable dr = (GradientDrawable) getBackground();
                        dr.setStroke(2, unfollowStrokeColor);
                        dr.setColor(unfollowBackgroundColor);
                    }
                    break;
                case 4:
                    icon.setText("");
                    break;
                // Reached by type 1 and by text types other than 0 and 2. Only type 1 actually
                // shows typeImage.
                default:
                    starText.setVisibility(VISIBLE);
                    typeImage.setImageResource(com.dorririx.core.R.drawable.follow_people);
                    break;

            }
            setTextColor(unfollowTextColor);
            setText(followText);
        } else {
            // During a layout pass the icon update is posted to run after the pass instead of
            // changing visibility mid-layout.
            if (isInLayout()) {
                iconView.post(this::showFollowIcon);
            } else {
                showFollowIcon();
            }

        }
    }

    /**
     * Cancels any fade started by hideWithFlags and resets alpha to 1 before showing, so a
     * half-faded or hidden icon comes back fully opaque.
     */
    private void showFollowIcon() {
        iconView.setText(resourceProvider.getString(R.string.icon_follow_dorririx));
        iconView.animate().cancel();
        iconView.setAlpha(1);
        iconView.setVisibility(VISIBLE);
        iconViewLayout.setVisibility(VISIBLE);
    }

    public String getEid() {
        return null;
    }

    /**
     * The presenter is bound first, so it has the user and callbacks before any listener below can
     * trigger toggleFollow.
     */
    public void setupFollowAction(final Context context, DisplayNameProvider user, BasicCallBack callback, boolean shouldCheckFollowState, final String source, final String component, final BasicCallBack loginCallback) {
        presenter.bindUser(user, callback, shouldCheckFollowState, source, component, loginCallback);
        // The root listener is installed for both layouts, but onRootClick acts only for layout 0.
        setOnClickListener(v -> onRootClick(user, context, source, component, loginCallback, v));
        if (layoutType == 1) {
            userImage.setOnClickListener((v) -> onAvatarClick(v));
            iconViewLayout.setOnClickListener((v)->onIconClick(context,user,source,component,loginCallback,v));
        }
    }

    /**
     * Body of the action handed to requireLogin; it delegates the toggle to the presenter and
     * returns null for its Unit result.
     */
    private Unit performFollow(Context context, DisplayNameProvider user, String source, String component, BasicCallBack loginCallback) {
        presenter.toggleFollow(context, user, source, component,loginCallback);
        return null;
    }

    private void onRootClick(DisplayNameProvider user, final Context context, final String source, final String component, final BasicCallBack loginCallback, View v) {
        if (layoutType == 0) {
            // Resolves the activity from this view's own context, whereas onIconClick uses the
            // context passed to setupFollowAction.
            new LoginInterceptorOwner(ActivityResolver.findActivity(getContext())).requireLogin(new FollowLoginRequireAction(user.getFormattedName()), () -> performFollow(context, user, source, component, loginCallback));
        }
    }

    /**
     * An avatar tap does not follow; it only notifies the profile listener, if one was set.
     */
    private void onAvatarClick(View v) {
        if (listener != null) {
            listener.notifySecond();
        }
    }

    public void setProfileActionListener(EventCallbacks listener) {
        this.listener = listener;
    }

    private Unit performFollowAfterLogin(Context context, DisplayNameProvider user, String source, String component, BasicCallBack loginCallback) {
        presenter.toggleFollow(context, user, source, component, loginCallback);
        return null;
    }

    private void onIconClick(Context context, DisplayNameProvider user, String source, String component, BasicCallBack loginCallback, View v) {
        new LoginInterceptorOwner(ActivityResolver.findActivity(context)).requireLogin(new FollowLoginRequireAction(user.getFormattedName()), () -> performFollowAfterLogin(context,user,source,component,loginCallback));
    }

    /**
     * Switches to the following look. In layout 0, types 3 and 4 get the tick glyph and followed
     * colours, type 5 clears its glyph, and type 1 hides starText and swaps in the filled image.
     * For the avatar layout with both flags true, the following glyph appears at alpha 1, fades to
     * 0 over 500 ms, ends INVISIBLE and a toast is shown.
     */
    @Override
    public void hideWithFlags(boolean followApiCallCompleted, boolean showAnimation) {
        if (layoutType == 0) {
            switch (followType) {
                case 0:
                case 2:
                    GradientDrawable drawable = (GradientDrawable) getBackground();
                    drawable.setColor(followBackgroundColor);
                    drawable.setStroke(2, followStrokeColor);
                    // This duplicates the setText after the switch, which sets the same text for
                    // every follow type.
                    setText(followingText);
                    break;
                case 3:
                case 4:
                    starText.setVisibility(VISIBLE);
                    icon.setText(resourceProvider.getString(R.string.icon_tick));
                    if (getBackground() instanceof GradientDrawable) {
                        GradientDrawable dr = (GradientDrawable) getBackground();
                        dr.setColor(followBackgroundColor);
                        dr.setStroke(2, followStrokeColor);
                    }
                    break;
                case 5:
                    icon.setText("");
                    break;
                default:
                    starText.setVisibility(GONE);
                    typeImage.setImageResource(com.dorririx.core.R.drawable.follow_people_filled);
                    break;
            }
            setTextColor(followTextColor);
            setText(followingText);
        } else {
            if (followApiCallCompleted) {
                iconView.setText(resourceProvider.getString(R.string.icon_following_dorririx));
                iconView.setAlpha(1);
                iconView.setVisibility(VISIBLE);
                iconViewLayout.setVisibility(VISIBLE);
            } else {
                // Until the follow call completes, the icon and its container are hidden but still
                // take up space.
                iconView.setVisibility(INVISIBLE);
                iconViewLayout.setVisibility(INVISIBLE);
            }
            if (showAnimation) {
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

    /**
     * Builds a custom toast view: a pill-shaped label with 16dp by 8dp padding and 12sp bold white
     * text, placed 40dp below the top edge. The name comes from the presenter's bound user when
     * there is one.
     */
    private void showFollowingToast() {
        Toast toast = Toast.makeText(FragmentUtils.appContext, "Following", Toast.LENGTH_SHORT);
        TextView toastText = new TextView(getContext());
        int padding8 = DisplayUtils.dpToPxCeil(8f);
        int padding16 = DisplayUtils.dpToPxCeil(16f);

        toastText.setPadding(padding16, padding8, padding16, padding8);
        toastText.setTextColor(Color.WHITE);
        toastText.setTextSize(12);
        toastText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        toastText.setText(presenter.getUser() != null ? "Following " + presenter.getUser().getName() : "Following");

        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable limits the corner radius to what the bounds allow, so MAX_VALUE gives
        // fully rounded ends whatever the text width.
        drawable.setCornerRadius(Float.MAX_VALUE);
        drawable.setColor(Color.parseColor("#000000"));
        // 51 out of 255 alpha makes the black fill about 20 percent opaque.
        drawable.setAlpha(51);
        toastText.setBackground(drawable);

        toast.setGravity(Gravity.TOP, 0, DisplayUtils.dpToPxCeil(40f));
        toast.setView(toastText);
        toast.show();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Both labels get the text because which one is visible depends on followType, which is fixed
     * at init.
     */
    public void setText(String text) {
        typeText.setText(text);
        starText.setText(text);
    }

    public void setTextColor(int color) {
        typeText.setTextColor(color);
        starText.setTextColor(color);
        icon.setTextColor(color);
    }

    /**
     * Sizes given here are in sp, unlike the px sizes applied from attributes.
     */
    public void setTextSize(int size) {
        applyTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * The typeText null check skips the avatar layout and edit mode, where none of these children
     * exist.
     */
    public void applyTextSize(int unit, int size) {
        if (typeText != null) {
            typeText.setTextSize(unit, size);
            starText.setTextSize(unit, size);
            icon.setTextSize(unit, size);
            updateMinimumWidths();
        }
    }

    public void applyTextSizes(int unit, int typeTextSize, int iconTextSize) {
        if (typeText != null) {
            typeText.setTextSize(unit, typeTextSize);
            starText.setTextSize(unit, typeTextSize);
            icon.setTextSize(unit, iconTextSize);
            updateMinimumWidths();
        }
    }

    /**
     * Only stores the strings. They appear on the next state callback, and minimum widths are not
     * remeasured until a text size changes.
     */
    public void setFollowTexts(String followText, String followingText) {
        this.followText = followText;
        this.followingText = followingText;
    }

    /**
     * The icon's typeface is not changed, so its glyph font stays intact.
     */
    public void applyTypeface(Typeface tf, int style) {
        typeText.setTypeface(tf, style);
        starText.setTypeface(tf, style);
    }

    /**
     * Arguments are in dp and converted to px, for example 40 becomes dpToPxCeil(40). Has no
     * effect unless layoutType is 1.
     */
    public void setUserImageSize(int width, int height) {
        if (layoutType == 1) {
            ViewGroup.LayoutParams p = userImage.getLayoutParams();
            p.width = DisplayUtils.dpToPxCeil(width);
            p.height = DisplayUtils.dpToPxCeil(height);
            userImage.setLayoutParams(p);
        }
    }

    // Keeps the label wide enough for the "following" text so the view does not resize on toggle
    private void updateMinimumWidths() {
        if (typeText != null) {
            int minWidth = StringUtils.measureTextWidth(followingText, typeText.getTypeface(), typeText.getTextSize());
            typeText.setMinimumWidth(minWidth);
        }
        if (starText != null) {
            int minWidthFollow = StringUtils.measureTextWidth(followingText, starText.getTypeface(), starText.getTextSize());
            // The star row must fit the following text, the current icon glyph and this view's
            // horizontal padding side by side.
            int minWidthText = StringUtils.measureTextWidth(icon.getText().toString(), icon.getTypeface(), icon.getTextSize());
            starLayout.setMinimumWidth(minWidthFollow + minWidthText + getPaddingLeft() + getPaddingRight());
        }
    }
}
