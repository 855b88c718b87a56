/*
 * Renders a follow/following toggle in one of two layouts, chosen by an XML attribute when the
 * view is built: a text, image or icon button when layoutStyle is 0, or a profile image with an
 * icon overlay for any other value. A FollowHelper, created with this view as its FollowView,
 * holds the bound user and does the follow toggling. It calls back into hide, show, showFollow,
 * showFollowing and refresh to redraw the state. bind must run before clicks do anything, because
 * it hands the user to the helper and installs the click listeners. layoutStyle and followStyle
 * together decide which child views exist and which branch each state method takes.
 */
package com.dorririx.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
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

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dorririx.ads.R;
import com.dorririx.core.guestlogin.view.helper.GuestLoginHelper;
import com.dorririx.core.login.model.LoginRequest;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.views.UserImageView;
import com.dorririx.model.LoginUser;

public class FollowUnitView extends FrameLayout implements FollowHelper.FollowView {

    private int followingStrokeColor;
    private int followingBackgroundColor;
    private int followStrokeColor;
    private int followBackgroundColor;
    private int followingTextColor;
    private int followTextColor;
    private int followStyle;
    /**
     * Field initializers run after the FrameLayout constructor returns, so getContext is already
     * set here. setLabels can later replace both strings.
     */
    private String followingText = getContext().getString(R.string.following_text);
    private String followText = getContext().getString(R.string.follow);

    private LinearLayout starLayout;
    private TextView typeText;
    private TextView starText;
    private IconUnitView iconView;
    private IconUnitView dorririxIconView;
    private ImageView imageView;
    private UserImageView userImageView;
    private FrameLayout iconViewLayout;
    private int layoutStyle;
    private int backgroundRadius;
    private ActionCallback actionListener;
    private ProfileModel user;

    public FollowUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the constructor returns before inflating, so every child view field
        // stays null.
        if (isInEditMode()) {
            return;
        }
        initAttributes(context, attrs);
    }

    /**
     * This runs with the other field initializers, before the constructor body calls
     * initAttributes, so the helper exists before any child view is inflated.
     */
    FollowHelper followHelper = new FollowHelper(this);

    private void initAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        final Resources.Theme theme = context.getTheme();
        // Attributes are read by numeric styleable index, so these indices must stay in step with
        // the order of the FollowUnitView styleable.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, com.dorririx.android.R.styleable.FollowUnitView, 0, 0);
        // 0 selects the button layout below. Every other value goes to the follow_view_new branch,
        // where typeText, starText, iconView and imageView are never assigned.
        layoutStyle = typedArray.getInt(6, 0);

        if (layoutStyle == 0) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(com.dorririx.android.R.layout.follow_unit_view, this, true);
            typeText = findViewById(com.dorririx.android.R.id.fuvTypeText);
            starLayout = findViewById(com.dorririx.android.R.id.fuvTypeStar);
            starText = starLayout.findViewById(com.dorririx.android.R.id.fuvText);
            imageView = starLayout.findViewById(com.dorririx.android.R.id.fuvImg);
            iconView = starLayout.findViewById(com.dorririx.android.R.id.fuvIcon);
            float textSize;
            float iconSize;
            int followBackgroundStyle;
            // The try/finally recycles the TypedArray even if a read throws. The other layout
            // branch recycles it separately at its end.
            try {
                followingTextColor = typedArray.getColor(5, ContextCompat.getColor(context, R.color.white));
                followTextColor = typedArray.getColor(12, ContextCompat.getColor(context, R.color.drawer_text_grey));
                followStrokeColor = typedArray.getColor(11, ContextCompat.getColor(context, R.color.drawer_text_grey));
                followingStrokeColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.following_color));
                followingBackgroundColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.following_color));
                followBackgroundColor = typedArray.getColor(10, ContextCompat.getColor(context, R.color.transparent));
                followBackgroundStyle = typedArray.getInteger(9, 0);
                followStyle = typedArray.getInteger(2, 0);
                textSize = typedArray.getDimension(1, DimenUtils.spToPx(11));
                iconSize = typedArray.getDimension(0, DimenUtils.spToPx(11));
                float iconTextMargin = typedArray.getDimension(7, DimenUtils.dpToPx(5));
                // Dimensions come back as float pixels and are truncated to int, so they are
                // applied as COMPLEX_UNIT_PX rather than converted again. This call also computes
                // the minimum widths from followingText.
                setTextSizes(TypedValue.COMPLEX_UNIT_PX, (int) textSize, (int) iconSize);
                // set starText margin from iconView
                LinearLayout.LayoutParams starTextParam = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Only the left margin is set, which gives the gap between the icon or image and
                // starText.
                starTextParam.setMargins((int) iconTextMargin, 0, 0, 0);
                starTextParam.gravity = Gravity.CENTER;
                starText.setLayoutParams(starTextParam);
            } finally {
                typedArray.recycle();
            }
            // Single-line labels keep the minimum widths measured in updateMinWidths meaningful.
            typeText.setMaxLines(1);
            starText.setMaxLines(1);
            setClickable(true);

            // followStyle 1 shows an image plus starText, and 3 shows an icon glyph plus bold
            // starText. Any other value shows typeText on a rounded, stroked background.
            if (followStyle == 1 || followStyle == 3) {
                typeText.setVisibility(GONE);
                starLayout.setVisibility(VISIBLE);
                if (followStyle == 1) {
                    imageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    setTypefaceStyle(Typeface.DEFAULT, Typeface.BOLD);
                }

            } else {
                int radius = 0;
                typeText.setVisibility(VISIBLE);
                starLayout.setVisibility(GONE);
                // Background style 0 gives 8dp corners and 1 gives 16dp. Any other value leaves
                // square corners, with the radius at 0.
                if (followBackgroundStyle == 0) {
                    radius = DimenUtils.dpToPx(8);
                } else if (followBackgroundStyle == 1) {
                    radius = DimenUtils.dpToPx(16);
                }
                // Kept so that showFollow can re-apply the same corner radius when it restyles the
                // background.
                backgroundRadius = radius;
                // showFollow and showFollowing cast this background to GradientDrawable without a
                // check when followStyle is neither 1 nor 3. Replacing it with another drawable type
                // makes those calls throw ClassCastException.
                setBackground(DimenUtils.createRoundedBackground(followingBackgroundColor, radius, 2, followingStrokeColor));
            }
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(com.dorririx.android.R.layout.follow_view_new, this, true);
            userImageView = view.findViewById(com.dorririx.chat.R.id.image_view);
            dorririxIconView = view.findViewById(R.id.icon_view);
            iconViewLayout = view.findViewById(com.dorririx.android.R.id.icon_view_layout);
            typedArray.recycle();
        }
    }

    /**
     * Cancelling first stops a fade started by showFollowing, and alpha is reset to 1 because that
     * fade leaves it at 0. Visibility is set last, so the fade's end listener cannot leave the
     * icon hidden after the cancel.
     */
    private void showDorririxIcon() {
        dorririxIconView.setText(getContext().getString(R.string.icon_follow_dorririx));
        dorririxIconView.animate().cancel();
        dorririxIconView.setAlpha(1);
        dorririxIconView.setVisibility(View.VISIBLE);
        iconViewLayout.setVisibility(View.VISIBLE);
    }

    private void updateMinWidths() {
        // Use the width of the following text as minimum width for both layouts
        int width;
        // Both null checks skip the widths when the view used the profile-image layout, where
        // these children are never looked up.
        if (typeText != null) {
            width = TextFormatter.measureWidth(followingText, typeText.getTypeface(), typeText.getTextSize());
            typeText.setMinimumWidth(width);
        }
        if (starText != null) {
            // The star layout must fit the label, the icon glyph and this view's horizontal
            // padding. For example, a 60px label, a 12px glyph and 8px padding on each side give
            // 88px. Only followingText is measured, so labels set through setLabels affect these
            // widths only at the next text size change.
            width = TextFormatter.measureWidth(followingText, starText.getTypeface(), starText.getTextSize());
            width += TextFormatter.measureWidth(iconView.getText().toString(), iconView.getTypeface(), iconView.getTextSize());
            width += getPaddingLeft() + getPaddingRight();
            starLayout.setMinimumWidth(width);
        }
    }

    private void showFollowingToast() {
        // The text passed here is replaced by the custom view set below, which shows the user's
        // name when the helper has a user.
        Toast toast = Toast.makeText(getContext(), "Following", Toast.LENGTH_SHORT);
        TextView textView = new TextView(getContext());
        textView.setPadding(DimenUtils.dpToPx(16), DimenUtils.dpToPx(8), DimenUtils.dpToPx(16), DimenUtils.dpToPx(8));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        textView.setText(followHelper.getUser() != null ? "Following " + followHelper.getUser().getName() : "Following");

        GradientDrawable background = new GradientDrawable();
        // A corner radius larger than any half-height rounds both ends into a pill shape.
        background.setCornerRadius(Float.MAX_VALUE);
        background.setColor(Color.parseColor("#000000"));
        // Alpha 51 out of 255 draws the black background at 20% opacity.
        background.setAlpha(51);
        textView.setBackground(background);

        // Shown near the top, 40dp below the edge, instead of at the default position.
        toast.setGravity(Gravity.TOP, 0, DimenUtils.dpToPx(40));
        toast.setView(textView);
        toast.show();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void showFollow() {
        if (layoutStyle == 0) {
            // Default style: restyles the GradientDrawable set in initAttributes with the follow
            // colors and the stored radius.
            if (followStyle != 1 && followStyle != 3) {
                GradientDrawable background = (GradientDrawable) getBackground();
                background.setCornerRadius(backgroundRadius);
                background.setStroke(2, followStrokeColor);
                background.setColor(followBackgroundColor);
            } else if (followStyle == 3) {
                starText.setVisibility(View.VISIBLE);
                iconView.setText(getResources().getString(R.string.icon_follow_plus));
                // Styles 1 and 3 get no background from initAttributes, so the cast is guarded
                // here.
                if (getBackground() instanceof GradientDrawable) {
                    GradientDrawable background = (GradientDrawable) getBackground();
                    background.setStroke(2, followStrokeColor);
                    background.setColor(followBackgroundColor);
                }
            } else {
                starText.setVisibility(View.VISIBLE);
                // Style 1 shows the outline image, and starText stays visible with the follow
                // label.
                imageView.setImageResource(com.dorririx.android.R.mipmap.follow_people);
            }
            // setTextColor and setText write to typeText and starText together (and to iconView
            // for color), so every style gets the same label and color.
            setTextColor(followTextColor);
            setText(followText);
        } else if (isInLayout()) {
            dorririxIconView.post(() -> FollowUnitView.this.showDorririxIcon());
        } else {
            showDorririxIcon();
        }
    }

    @Override
    public void showFollowing(boolean animationsEnabled, boolean isStartState) {
        if (layoutStyle == 0) {
            if (followStyle != 1 && followStyle != 3) {
                GradientDrawable background = (GradientDrawable) getBackground();
                background.setColor(followingBackgroundColor);
                background.setStroke(2, followingStrokeColor);
                setText(followingText);
            } else if (followStyle == 3) {
                starText.setVisibility(View.VISIBLE);
                iconView.setText(getResources().getString(R.string.icon_tick));
                if (getBackground() instanceof GradientDrawable) {
                    GradientDrawable background = (GradientDrawable) getBackground();
                    background.setColor(followingBackgroundColor);
                    background.setStroke(2, followingStrokeColor);
                }
            } else {
                // Style 1 hides the label in the following state and shows only the filled image.
                starText.setVisibility(View.GONE);
                imageView.setImageResource(com.dorririx.android.R.mipmap.follow_people_filled);
            }
            setTextColor(followingTextColor);
            setText(followingText);
        } else {
            if (animationsEnabled) {
                dorririxIconView.setText(getContext().getString(R.string.icon_following_dorririx));
                dorririxIconView.setAlpha(1);
                dorririxIconView.setVisibility(View.VISIBLE);
                iconViewLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the overlay's space in the layout.
                dorririxIconView.setVisibility(View.INVISIBLE);
                iconViewLayout.setVisibility(View.INVISIBLE);
            }
            // The fade starts from the current alpha. onAnimationEnd hides both views once the
            // alpha reaches 0.
            if (isStartState) {
                dorririxIconView.animate()
                        .alpha(0)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                dorririxIconView.setVisibility(View.INVISIBLE);
                                iconViewLayout.setVisibility(View.INVISIBLE);
                            }
                        }).start();
                // The toast is shown straight away, not after the fade ends.
                showFollowingToast();
            }
        }
    }

    @Override
    public void refresh(boolean noAnimation) {
        // Without a bound user there is no state to show, so nothing changes.
        if (followHelper.getUser() == null) {
            return;
        }
        // Following state is read from the logged-in user singleton, not from this view.
        // Animations always stay enabled here, and noAnimation only suppresses the fade and toast:
        // refresh(false) fades and shows the toast.
        if (LoginUser.getInstance().isFollowing(followHelper.getUser())) {
            showFollowing(true, !noAnimation);
        } else {
            showFollow();
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public String getEid() {
        // Returns null until bind has set a user.
        return user == null ? null : user.getEid();
    }

    /**
     * The user goes to the helper before the listeners are installed, so the first click already
     * finds an initialized helper.
     */
    public void bind(ProfileModel user, final BasicCallBack callBack, boolean shouldEnableAnimations, String suceessMsg, String failureMsg, final BasicCallBack followCallback) {
        this.user = user;
        followHelper.init(user, callBack, shouldEnableAnimations, suceessMsg, failureMsg, followCallback);
        // This listener is set in both layouts but acts only in layoutStyle 0. runWithLogin gates
        // the toggle behind a login request carrying the user's id, and the lambda returns null as
        // the callback's result.
        setOnClickListener((View view) -> {
                if (layoutStyle == 0) {
                    GuestLoginHelper.runWithLogin(new LoginRequest(user.getUserId()), () -> {
                        followHelper.toggleFollow(user, suceessMsg, failureMsg, followCallback);
                        return null;
                    });
                }
        });
        if (layoutStyle == 1) {
            // In the profile layout, tapping the image runs the profile action and tapping the
            // icon overlay toggles follow. The action listener is read from the field at click
            // time, so setProfileActionListener may be called before or after bind.
            userImageView.setOnClickListener((View view) -> {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            });
            iconViewLayout.setOnClickListener((View v) -> GuestLoginHelper.runWithLogin(new LoginRequest(user.getUserId()), () -> {
                followHelper.toggleFollow(user, suceessMsg, failureMsg, followCallback);
                return null;
            }));
        }
    }

    /**
     * Only stores the strings. The shown label changes at the next showFollow or showFollowing
     * call, and the minimum widths keep the old following text until the next size change.
     */
    public void setLabels(String followText, String followingText) {
        this.followText = followText;
        this.followingText = followingText;
    }

    public void setTextMaxHeight(BasicCallBack basicCallBack, int h) {
        // h is in dp and is converted to pixels.
        typeText.setMaxHeight(DimenUtils.dpToPx(h));
    }

    public void setProfileImageSize(int width, int height) {
        // Only the profile layout has userImageView, so in layoutStyle 0 the call does nothing.
        // Width and height are in dp.
        if (layoutStyle == 1) {
            ViewGroup.LayoutParams params = userImageView.getLayoutParams();
            params.width = DimenUtils.dpToPx(width);
            params.height = DimenUtils.dpToPx(height);
            userImageView.setLayoutParams(params);
        }
    }

    public void setProfileActionListener(ActionCallback listener) {
        actionListener = listener;
    }

    public void setText(String text) {
        typeText.setText(text);
        starText.setText(text);
    }

    public void setTextColor(int color) {
        typeText.setTextColor(color);
        starText.setTextColor(color);
        // iconView shares the label color, so the glyph and text match in style 3.
        iconView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        // The size is taken as sp here; setTextSizeUnit accepts any TypedValue unit.
        setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void applyTextShadows() {
        // All three text views get a black shadow with blur radius 8 and an offset of 4px right
        // and down. The image gets a 3dp elevation instead.
        typeText.setShadowLayer(8, 4, 4, ContextCompat.getColor(getContext(), R.color.black));
        starText.setShadowLayer(8, 4, 4, ContextCompat.getColor(getContext(), R.color.black));
        iconView.setShadowLayer(8, 4, 4, ContextCompat.getColor(getContext(), R.color.black));
        ViewCompat.setElevation(imageView, DimenUtils.dpToPx(3));
    }

    /**
     * The icon glyph gets the same size as the labels, unlike in setTextSizes. Both methods
     * recompute the minimum widths because measured widths depend on text size.
     */
    public void setTextSizeUnit(int unit, int textSize) {
        if (typeText == null) {
            return;
        }
        typeText.setTextSize(unit, textSize);
        starText.setTextSize(unit, textSize);
        iconView.setTextSize(unit, textSize);
        updateMinWidths();
    }

    public void setTextSizes(int unit, int textSize, int iconSize) {
        if (typeText == null) {
            return;
        }
        typeText.setTextSize(unit, textSize);
        starText.setTextSize(unit, textSize);
        iconView.setTextSize(unit, iconSize);
        updateMinWidths();
    }

    public void setTypefaceStyle(Typeface typeface, int style) {
        // iconView is left out, so icon glyphs keep their own typeface.
        typeText.setTypeface(typeface, style);
        starText.setTypeface(typeface, style);
    }

    public void bindProfileImage(ProfileModel user, String img) {
        // Only the profile layout shows a user image. The loader is turned off before binding.
        if (layoutStyle == 1) {
            userImageView.setShowLoader(false);
            userImageView.bindUser(user, false, false, img);
        }
    }
}
