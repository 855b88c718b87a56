/*
 * Builds a compound button from an inflated icon glyph, text label and progress spinner, with
 * colours, sizes, font and shadow read from styled attributes into fields that fill then applies
 * to the child views. The setters update a field and its view together, so later calls to fill or
 * setProgressVisibility restore the current state. Showing progress pins the button at its
 * on-screen size, swaps icon and text for a spinner sized to fit, and disables it. Hiding progress
 * restores the saved size, the icon and the text.
 */
package com.dorririx.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.R;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.utils.FontProvider;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class IconButton extends LinearLayout
{
    /**
     * When true and the button has no vertical padding, the spinner is inset by 8dp on every side
     * instead.
     */
    private boolean addPadding = true;

    /**
     * Pixel gap placed after the icon, below it in a vertical layout and to its right otherwise,
     * but only while text is shown.
     */
    int textMargin;
    boolean enableShadow;
    /**
     * Used as the shadow radius and both offsets, and doubled as the icon padding of a shadowed
     * button without text.
     */
    int shadowSide = 2;
    /**
     * Null or 0 counts as unset, and getProgressBarColor then falls back to textColor.
     */
    private Integer progressBarColor = null;
    /**
     * Layout size from before progress was shown; null means nothing is saved.
     */
    private Integer savedLpWidth = null;
    private Integer savedLpHeight = null;
    private ProgressBar progressBar;
    private IconUnitView iconUnitView;
    private TextView textView;
    private int iconColor;
    private int textColor;
    private int iconReference;
    private String text;
    /**
     * Both sizes are held in pixels; fill converts them back to sp for the views.
     */
    private float textSize;
    private float iconSize;
    private boolean textAllCaps;

    public IconButton(Context context)
    {
        super(context);
        init(context, null);
    }

    public IconButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    /**
     * Instance initializers run before any constructor body, so the provider is ready when init
     * reads the default colours.
     */
    private ResourceProvider resourceProvider;
    {
        resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    }
    private void init(Context context, AttributeSet attrs)
    {
        // In the layout editor nothing is inflated, so the child view fields stay null.
        if (isInEditMode())
        {
            return;
        }

        if (context != null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.icon_button, this, true);
            setGravity(Gravity.CENTER);
            iconUnitView = findViewById(R.id.icon);
            textView = findViewById(R.id.text);
            progressBar = findViewById(R.id.progressBar);
            if (attrs != null)
            {
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0);
                try
                {
                    iconReference = a.getResourceId(R.styleable.IconButton_buttonIcon, 0);
                    text = a.getString(R.styleable.IconButton_buttonText);
                    // Colours default to icon_button_color, the two sizes to 14sp in pixels, and
                    // the margin to 8dp.
                    iconColor = a.getColor(R.styleable.IconButton_iconColor, resourceProvider.getColor(R.color.icon_button_color));
                    textColor = a.getColor(R.styleable.IconButton_textColor, resourceProvider.getColor(R.color.icon_button_color));
                    textSize = a.getDimension(R.styleable.IconButton_textSize, DisplayUtils.spToPx(14));
                    textAllCaps = a.getBoolean(R.styleable.IconButton_textAllCap, false);
                    iconSize = a.getDimension(R.styleable.IconButton_iconSize, DisplayUtils.spToPx(14));
                    textMargin = (int) a.getDimension(R.styleable.IconButton_textMargin, DisplayUtils.dpToPxCeil(8.0F));
                    enableShadow = a.getBoolean(R.styleable.IconButton_enableShadow, false);
                    // Defaults to textColor, so this read has to come after textColor is set.
                    progressBarColor = a.getColor(R.styleable.IconButton_progress_col, textColor);
                    boolean isOverRide = a.getBoolean(R.styleable.IconButton_icb_use_font_v2, false);
                    boolean isFontV3 = a.getBoolean(R.styleable.IconButton_icb_use_font_v3, false);
                    if (enableShadow)
                    {
                        setShadowEnable();
                    }
                    // The v3 flag wins over v2; otherwise FontProvider index 1 is used with the v2
                    // flag and 0 without it.
                    if (isFontV3)
                    {
                        iconUnitView.setTypeface(FontProvider.getTypeface(2));
                    }
                    else
                    {
                        iconUnitView.setTypeface(FontProvider.getTypeface(isOverRide ? 1 : 0));
                    }
                }
                finally
                {
                    a.recycle();
                }
            }
            // Without attributes the fields keep their Java defaults, so the text is hidden and
            // the icon is GONE.
            fill();
        }
        else
        {
            setVisibility(GONE);
        }
    }

    /**
     * Sizes go through pxToSp because TextView.setTextSize(float) takes sp.
     */
    public void fill()
    {
        textView.setTextColor(textColor);
        iconUnitView.setTextColor(iconColor);
        textView.setTextSize(DisplayUtils.pxToSp(textSize));
        textView.setAllCaps(textAllCaps);
        iconUnitView.setTextSize(DisplayUtils.pxToSp(iconSize));
        setText(text);
        // The spinner tint is applied here only when there is text, but setProgressBarDimension
        // applies it again in every case.
        if (!TextUtils.isEmpty(text))
        {
            progressBar.getIndeterminateDrawable().setColorFilter(getProgressBarColor(), PorterDuff.Mode.SRC_IN);
        }
        // fill only hides the icon; setIconReference is what makes it visible again.
        if (iconReference != 0)
        {
            iconUnitView.setText(iconReference);
        }
        else
        {
            iconUnitView.setVisibility(GONE);
        }
        // Deferred with post because getWidth and getHeight are 0 until the view has been laid
        // out.
        post(new Runnable() {
            @Override
            public void run() {
                setProgressBarDimension();
            }
        });
    }

    public IconUnitView getIconUnitView()
    {
        return iconUnitView;
    }

    public CharSequence getText()
    {
        return textView.getText();
    }

    public TextView getTextView()
    {
        return textView;
    }

    private int getProgressBarColor()
    {
        // An explicitly stored 0 is treated the same as unset.
        return progressBarColor == null || progressBarColor == 0 ? textColor : progressBarColor;
    }

    public void setAddPadding(boolean addPadding)
    {
        this.addPadding = addPadding;
    }

    public void setIconColor(int iconColor)
    {
        this.iconColor = iconColor;
        iconUnitView.setTextColor(iconColor);
    }

    /**
     * Unlike fill, this also sets the icon VISIBLE, which the restore path of
     * setProgressVisibility needs after hiding it.
     */
    public void setIconReference(int iconReference)
    {
        this.iconReference = iconReference;
        if (iconReference != 0)
        {
            iconUnitView.setText(iconReference);
            iconUnitView.setVisibility(VISIBLE);
        }
        else
        {
            iconUnitView.setVisibility(GONE);
        }
    }

    /**
     * This size is passed on as sp and stored in pixels, the unit fill reads.
     */
    public void setIconSize(float size)
    {
        // The field gets pixels from applyDimension, while the view gets the raw sp value.
        iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        iconUnitView.setTextSize(size);
    }

    public void setProgressBarColor(int color)
    {
        progressBarColor = color;
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, takes the restore branch.
     */
    public void setProgressVisibility(int visibility)
    {
        int height;
        int width;
        height = getHeight();
        width = getWidth();
        if (visibility == VISIBLE)
        {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null)
            {
                // Only the first VISIBLE call saves, so a repeat call cannot replace the original
                // params, such as WRAP_CONTENT, with fixed pixels.
                if (savedLpWidth == null)
                {
                    savedLpWidth = lp.width;
                    savedLpHeight = lp.height;
                }
                // Pins the button at its current pixel size so it does not shrink once the icon
                // and text go GONE.
                lp.height = height;
                lp.width = width;
                setLayoutParams(lp);
                setProgressBarDimension();
            }
            progressBar.setVisibility(VISIBLE);
            iconUnitView.setVisibility(GONE);
            textView.setVisibility(GONE);
            setEnabled(false);
        }
        else
        {
            progressBar.setVisibility(GONE);
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Restores only if a size was saved, then clears it so the next VISIBLE call saves
            // afresh.
            if (lp != null && savedLpWidth != null)
            {
                lp.width = savedLpWidth;
                lp.height = savedLpHeight;
                setLayoutParams(lp);
            }
            savedLpWidth = null;
            savedLpHeight = null;
            // The icon and text come back from the stored fields, so values set while loading are
            // kept.
            setIconReference(iconReference);
            setText(text);
            setEnabled(true);
        }
        requestLayout();
    }

    private void setProgressBarDimension()
    {
        int size;
        int height, width, padding = 0;
        width = getWidth();
        height = getHeight();
        size = Math.min(width, height);
        // With top and bottom padding of 12 on a 200x48 button, padding is 12 and the spinner
        // becomes 48 - 24 = 24 px square.
        padding = (getPaddingTop() + getPaddingBottom()) / 2;
        if (addPadding && padding <= 0)
        {
            padding =  DisplayUtils.dpToPxCeil(8.0F);
        }
        // Before the first layout, or on a very small button, this would be negative, so it is
        // clamped at 0.
        size = Math.max(0, size - padding * 2);
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        if (lp != null)
        {
            lp.height = size;
            lp.width = size;
            progressBar.setLayoutParams(lp);
        }
        if (progressBar.getIndeterminateDrawable() != null)
        {
            progressBar.getIndeterminateDrawable().setColorFilter(getProgressBarColor(), PorterDuff.Mode.SRC_IN);
        }
        progressBar.requestLayout();
    }

    /**
     * Shadow colour is black. This does not set enableShadow, so the icon-only padding in setText
     * still follows the attribute.
     */
    public void setShadowEnable()
    {
        iconUnitView.setShadowLayer(shadowSide, shadowSide, shadowSide, resourceProvider.getColor(R.color.black));
        textView.setShadowLayer(shadowSide, shadowSide, shadowSide, resourceProvider.getColor(R.color.black));
    }

    public void setText(String text)
    {
        // Stored even when empty so that restoring after progress shows the same state.
        this.text = text;
        if (!TextUtils.isEmpty(text))
        {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
            if (getOrientation() == VERTICAL)
            {
                // The margin goes on the icon's side that faces the text.
                iconUnitView.setPadding(0, 0, 0, textMargin);
            }
            else
            {
                iconUnitView.setPadding(0, 0, textMargin, 0);
            }
        }
        else
        {
            int padding = 0;
            if (enableShadow)
            {
                // With the default shadowSide of 2 this gives 4 px on each side of an icon-only
                // button.
                padding = 2 * shadowSide;
            }
            iconUnitView.setPadding(padding, padding, padding, padding);
            textView.setVisibility(GONE);
        }
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    /**
     * Like setIconSize, this takes sp and stores pixels.
     */
    public void setTextSize(float size)
    {
        // As in setIconSize, the field holds pixels and the view gets sp.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textView.setTextSize(size);
    }

    public void setTextStyle(Typeface face, int style)
    {
        textView.setTypeface(face, style);
    }

    public void setTextViewGravity(int gravity)
    {
        textView.setGravity(gravity);
    }

    public void setTextViewTopMargin(int topMargin)
    {
        // The argument is in dp, and the cast requires the text view's params to be
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lp.topMargin = DisplayUtils.dpToPxCeil(topMargin);
        textView.setLayoutParams(lp);
    }

    public void setTypeFace(Typeface tf)
    {
        textView.setTypeface(tf);
    }
}
