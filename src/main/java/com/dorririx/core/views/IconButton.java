/*
 * A button-like LinearLayout made of an icon glyph, a label and a progress spinner, inflated from
 * icon_button. init copies the styled attributes into fields, and refreshViews pushes those fields
 * into the child views. refreshViews also posts the spinner sizing so that it runs once the button
 * has real dimensions. setProgressVisibility swaps the icon and label for the spinner while
 * keeping the button's size, then rebuilds them from the same fields. Most setters update both the
 * field and the child view, so a later refresh or progress toggle reuses the new value.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorririx.core.R;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.FontProvider;

public class IconButton extends LinearLayout {

    private IconUnitView iconView;
    private TextView textView;
    private String text;
    private int iconRes;
    /**
     * textColor also tints the spinner's indeterminate drawable.
     */
    private int iconColor, textColor;
    int textMargin;
    /**
     * iconSize and textSize are held in pixels, and refreshViews converts them back to sp for
     * setTextSize.
     */
    private float iconSize;
    private float textSize;
    private ProgressBar progressBar;
    /**
     * The layout width and height from before the first progress pin; null means no pin is active.
     */
    private Integer savedLpWidth = null;
    private Integer savedLpHeight = null;

    /**
     * When true and the vertical padding is zero or less, updateProgressBar treats the padding as
     * 8 dp on each side.
     */
    private boolean addPadding = true;
    private boolean textAllCaps;
    boolean enableShadow;
    /**
     * Used as the shadow's radius and as both of its offsets, and doubled as the icon padding when
     * there is no text.
     */
    int shadowRadius = 2;

    public IconButton(Context context) {
        super(context);
        init(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In edit mode nothing is inflated, so every child field stays null.
        if (isInEditMode()) return;
        // With a null context nothing is inflated and the button is simply hidden.
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.icon_button, this, true);
            setGravity(Gravity.CENTER);

            iconView = (IconUnitView) findViewById(R.id.icon);
            textView = (TextView) findViewById(R.id.text);
            progressBar = findViewById(R.id.progressBar);

            if (attrs != null) {
                TypedArray a = context.getTheme().obtainStyledAttributes(
                        attrs,
                        R.styleable.IconButton,
                        0, 0
                );

                try {
                    iconRes = a.getResourceId(R.styleable.IconButton_buttonIcon, 0);
                    text = a.getString(R.styleable.IconButton_buttonText);
                    iconColor = a.getColor(R.styleable.IconButton_iconColor, getResources().getColor(R.color.icon_button_color));
                    textColor = a.getColor(R.styleable.IconButton_textColor, getResources().getColor(R.color.icon_button_color));
                    // Both size defaults are 14 sp converted to pixels, which matches the pixel
                    // units that getDimension returns.
                    textSize = a.getDimension(R.styleable.IconButton_textSize, DimensionUtils.spToPx(14));
                    textAllCaps = a.getBoolean(R.styleable.IconButton_textAllCap, false);
                    iconSize = a.getDimension(R.styleable.IconButton_iconSize, DimensionUtils.spToPx(14));
                    textMargin = (int) a.getDimension(R.styleable.IconButton_textMargin, DimensionUtils.dpToPx(8.0F));
                    enableShadow = a.getBoolean(R.styleable.IconButton_enableShadow, false);
                    boolean iconFontV2 = a.getBoolean(R.styleable.IconButton_icb_use_font_v2, false);
                    boolean iconFontV3 = a.getBoolean(R.styleable.IconButton_icb_use_font_v3, false);
                    // Comes after the findViewById calls, because applyShadows needs both child
                    // views.
                    if (enableShadow) {
                        applyShadows();
                    }
                    // v3 takes precedence over v2, which gives FontProvider index 2, then 1, then
                    // 0 when neither flag is set.
                    if (iconFontV3) {
                        iconView.setTypeface(FontProvider.getTypeface(2));
                    } else {
                        iconView.setTypeface(FontProvider.getTypeface(iconFontV2? 1 : 0));
                    }
                } finally {
                    a.recycle();
                }
            }

            // Runs without attributes too, in which case the fields hold Java defaults: colors 0,
            // sizes 0 and null text.
            refreshViews();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Makes the spinner a square. Its side is the smaller of width and height, less twice the
     * averaged vertical padding. Example: with a 300×48 px button, no padding, addPadding on and 8
     * dp = 16 px, the side is 48 − 32 = 16 px.
     */
    private void updateProgressBar() {
        int height = getHeight();
        int width = getWidth();

        int min = Math.min(width, height);
        // Averages top and bottom padding, so top 10 and bottom 6 give 8 px on each side.
        int paddingV = (getPaddingTop() + getPaddingBottom()) / 2;
        if (addPadding && paddingV <= 0) paddingV =  DimensionUtils.dpToPx(8.0F);
        int dim = min - paddingV * 2;

        // Before the first layout the width and height are 0, which makes dim negative, so size is
        // clamped at 0. This is why refreshViews posts the call.
        int size = Math.max(0, dim);
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = size;
            layoutParams.width = size;
            progressBar.setLayoutParams(layoutParams);
        }
        // Tints the spinner with the text color whether or not there is text.
        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
        progressBar.requestLayout();
    }

    /**
     * Shows the stored state in the children and then sizes the spinner.
     */
    public void refreshViews() {

        textView.setTextColor(textColor);
        iconView.setTextColor(iconColor);
        // The fields are in pixels while setTextSize expects sp, hence the conversion.
        textView.setTextSize(DimensionUtils.pxToSp(textSize));
        textView.setAllCaps(textAllCaps);
        iconView.setTextSize(DimensionUtils.pxToSp(iconSize));

        setText(text);

        if (!TextUtils.isEmpty(this.text)) {
            progressBar.getIndeterminateDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }

        // An iconRes of 0 means no icon. This branch only ever hides the icon; setIconReference is
        // what shows it again.
        if (iconRes != 0) {
            iconView.setText(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Posted so that it runs after layout, when getWidth and getHeight are no longer 0.
        post(new Runnable() {
            @Override
            public void run() {
                updateProgressBar();
            }
        });

    }

    public void applyShadows() {
        // The black shadow is offset down and right by shadowRadius pixels.
        iconView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, getResources().getColor(R.color.black));
        textView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, getResources().getColor(R.color.black));
    }

    public void setTypefaceStyle(Typeface tf, int style) {
        textView.setTypeface(tf, style);
    }

    public IconUnitView getIconUnitView() {
        return iconView;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setAddPadding(boolean addPadding) {
        this.addPadding = addPadding;
    }

    public void setAllCaps(boolean allCaps) {
        textView.setAllCaps(allCaps);
    }

    /**
     * The width is in dp. A repeat limit of -1 scrolls forever, and the marquee only moves while
     * the TextView is selected, hence setSelected(true).
     */
    public void setForeverMarquee(int width) {
        if (textView!=null) {
            // Assumes the label's layout params are LinearLayout.LayoutParams.
            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.width = DimensionUtils.dpToPx(width);
            textView.setLayoutParams(layoutParams);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSingleLine();
            textView.setSelected(true);
        }

    }

    public void setIconColor(int color) {
        iconColor = color;
        iconView.setTextColor(color);
    }

    /**
     * Stores the id so that hiding the spinner can restore the icon. A value of 0 hides the icon,
     * and any other value shows it.
     */
    public void setIconReference(int icon) {
        this.iconRes = icon;
        if (iconRes != 0) {
            iconView.setText(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setIconSize(float iconSize) {
        // Stores pixels converted from the sp argument while the view gets the sp value directly.
        // Example: 14 sp at a scaled density of 2 stores 28 px.
        this.iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, iconSize, getResources().getDisplayMetrics());
        iconView.setTextSize(iconSize);
    }

    /**
     * Pins the current size into the layout params so hiding the icon and text doesn't shrink the
     * button, and disables clicks while loading. Hiding the spinner rebuilds the icon and text
     * from the stored fields and puts back the layout size held before the pin.
     */
    public void setProgressVisibility(int visibility) {
        // Reads the current size before anything is hidden, so the pinned params keep the size the
        // button has with its content.
        int height = getHeight();
        int width = getWidth();
        if (visibility == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                // Captures the original params only once, so a second VISIBLE call does not save
                // the already pinned pixel values.
                if (savedLpWidth == null) {
                    savedLpWidth = layoutParams.width;
                    savedLpHeight = layoutParams.height;
                }
                layoutParams.height = height;
                layoutParams.width = width;
                setLayoutParams(layoutParams);
                // Resizes the spinner at once from the current size instead of waiting for a post.
                updateProgressBar();
            }
            progressBar.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Restores only when something was captured, so a GONE call with no earlier VISIBLE
            // call leaves the params alone.
            if (layoutParams != null && savedLpWidth != null) {
                layoutParams.width = savedLpWidth;
                layoutParams.height = savedLpHeight;
                setLayoutParams(layoutParams);
            }
            savedLpWidth = null;
            savedLpHeight = null;
            // Rebuilds icon and label visibility from iconRes and text, because the VISIBLE branch
            // hid both.
            setIconReference(iconRes);
            setText(text);
            setEnabled(true);
        }
        requestLayout();
    }

    /**
     * The field is stored even when it is empty, so refreshViews and the progress toggle reproduce
     * the same state.
     */
    public void setText(String text) {
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            // The gap goes below the icon in a vertical layout and to its right in a horizontal
            // one, using the textMargin held at the time of the call.
            if (getOrientation() == LinearLayout.VERTICAL) {
                iconView.setPadding(0, 0, 0, textMargin);
            } else {
                iconView.setPadding(0, 0, textMargin, 0);
            }
        } else {
            // With no text, the icon gets even padding so that a shadow is not clipped: 4 px with
            // the default radius of 2, or 0 without a shadow.
            int padding = enableShadow? shadowRadius*2: 0;
            iconView.setPadding(padding, padding, padding, padding);
            textView.setVisibility(View.GONE);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        textView.setTextColor(color);
    }

    public void setTextIconPadding(int textIconPadding) {
        // Converts dp to pixels. It only takes effect on the next setText call, which is where
        // textMargin is applied.
        textMargin = DimensionUtils.dpToPx(textIconPadding);
    }

    public void setTextSize(float textSize) {
        // Same sp-to-pixel handling as setIconSize, with the view taking the raw sp argument.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        textView.setTextSize(textSize);
    }

    public void setTextViewGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /**
     * The argument is in dp, and the cast requires the label to sit directly in a LinearLayout.
     */
    public void setTextViewTopMargin(int regularMargin) {
        LinearLayout.LayoutParams layoutParams
                = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = DimensionUtils.dpToPx(regularMargin);
        textView.setLayoutParams(layoutParams);
    }

    public void setTypeFace(int style) {
          // The style is an index for FontProvider, the same as the 0, 1 or 2 chosen in init.
          iconView.setTypeface(FontProvider.getTypeface(style));
    }

    public void setTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
