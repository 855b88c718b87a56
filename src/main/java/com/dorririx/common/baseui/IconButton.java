/*
 * Builds a LinearLayout button from an inflated icon view, text view and progress bar, then reads
 * styled attributes into fields and pushes them to the children through applyTextStyle. The fields
 * keep the last requested text, icon, colours and sizes, so setProgressVisibility can hide the
 * content while the spinner shows and later restore it through setIconReference and setText. While
 * the spinner shows, the layout params are pinned to the current size and the earlier values are
 * held in savedLpWidth and savedLpHeight until the spinner hides. In edit mode no setup runs, and
 * with a null context the button is set GONE.
 */
package com.dorririx.common.baseui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorririx.common.R;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.FontProvider;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class IconButton extends LinearLayout {


    private int iconReference;
    private String text;
    private int iconColor;
    private int textColor;
    private float textSize;
    private float iconSize;
    private boolean allCaps;
    private TextView textView;
    private IconUnitView iconUnitView;
    private ProgressBar progressBar;
    /**
     * When true and the button has no vertical padding, resizeProgressBar still insets the spinner
     * by 8dp on each side.
     */
    private boolean addPadding = true;
    boolean enableShadow;
    int shadowRadius = 2;
    int textMargin;
    /**
     * Null or 0 means the spinner takes textColor instead (see getProgressBarColor).
     */
    private Integer progressColor = null;
    /**
     * Layout size from before setProgressVisibility pinned it; null means nothing is pinned. Only
     * the first VISIBLE call stores it, so a repeated VISIBLE call cannot overwrite the real
     * values with the pinned ones.
     */
    private Integer savedLpWidth = null;
    private Integer savedLpHeight = null;

    /**
     * Resolved at field initialisation, which runs before the constructor body, so initAttributes
     * can use it for colour defaults.
     */
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor the method returns before inflating, so no children exist and the
        // fields keep their defaults.
        if (isInEditMode()) {
            return;
        }

        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, the inflated children are added directly to this layout,
            // which findViewById then searches.
            inflater.inflate(R.layout.icon_button, this, true);
            setGravity(Gravity.CENTER);

            iconUnitView = (IconUnitView) findViewById(R.id.icon);
            textView = (TextView) findViewById(R.id.text);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            if (attrs != null) {
                // No default style attribute or resource is passed, so only the XML attributes and
                // the theme supply values.
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0);
                try {
                    iconReference = typedArray.getResourceId(R.styleable.IconButton_buttonIcon, 0);
                    text = typedArray.getString(R.styleable.IconButton_buttonText);
                    iconColor = typedArray.getColor(R.styleable.IconButton_iconColor, resourceProvider.getColor(R.color.icon_button_color));
                    textColor = typedArray.getColor(R.styleable.IconButton_textColor, resourceProvider.getColor(R.color.icon_button_color));
                    textSize = typedArray.getDimension(R.styleable.IconButton_textSize, DimensionUtils.spToPx(14));
                    allCaps = typedArray.getBoolean(R.styleable.IconButton_textAllCap, false);
                    iconSize = typedArray.getDimension(R.styleable.IconButton_iconSize, DimensionUtils.spToPx(14));
                    textMargin = (int) typedArray.getDimension(R.styleable.IconButton_textMargin, DimensionUtils.dpToPx(8.0F));
                    enableShadow = typedArray.getBoolean(R.styleable.IconButton_enableShadow, false);
                    // Read after textColor so the spinner colour can fall back to the text colour.
                    progressColor = typedArray.getColor(R.styleable.IconButton_progress_col, textColor);
                    boolean useFont2 = typedArray.getBoolean(R.styleable.IconButton_icb_use_font_v2, false);
                    boolean useFont3 = typedArray.getBoolean(R.styleable.IconButton_icb_use_font_v3, false);
                    if (enableShadow) {
                        applyShadow();
                    }
                    // The v3 flag wins over v2: v3 selects typeface 2, v2 selects 1, and neither
                    // selects 0.
                    if(useFont3){
                        iconUnitView.setTypeface(FontProvider.getTypeface(2));
                    } else
                    iconUnitView.setTypeface(FontProvider.getTypeface(useFont2 ? 1 : 0));
                } finally {
                    // Recycling sits in finally, so the TypedArray is returned even if reading an
                    // attribute throws.
                    typedArray.recycle();
                }
            }

            // This also runs when attrs is null, so the zero and null field defaults are applied.
            applyTextStyle();

        } else {
            setVisibility(GONE);
        }
    }


    // Sizes the progress bar to a square fitting the button, inset by the vertical padding
    private void resizeProgressBar(){
        // Worked example: a 200x48 button with 12px top and bottom padding gives p=12 and a
        // spinner side of 48-24=24. With no padding and addPadding set, p becomes 8dp, which at
        // density 2 is 16px, giving 48-32=16.
        int height = Math.min(getWidth(), getHeight());
        int p = (getPaddingTop() + getPaddingBottom())/2;
        if(addPadding && p<=0){
            p = DimensionUtils.dpToPx(8.0F);
        }
        height-=p*2;
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        if(layoutParams!=null){
            layoutParams.height = height;
            layoutParams.width = height;
            progressBar.setLayoutParams(layoutParams);
        }
        if(progressBar.getIndeterminateDrawable()!=null) {
            progressBar.getIndeterminateDrawable().setColorFilter(getProgressBarColor(), PorterDuff.Mode.SRC_IN);
        }
        progressBar.requestLayout();
    }

    private int getProgressBarColor(){
        return (progressColor!=null && progressColor!=0)?progressColor:textColor;
    }

    public void applyTextStyle() {

        textView.setTextColor(textColor);
        iconUnitView.setTextColor(iconColor);
        // Sizes are stored in pixels and converted because TextView.setTextSize(float) expects sp.
        textView.setTextSize(DimensionUtils.pxToSp(textSize));
        textView.setAllCaps(allCaps);
        iconUnitView.setTextSize(DimensionUtils.pxToSp(iconSize));
        // setText also sets the text view's visibility and the icon padding that separates icon
        // from text.
        setText(text);

        if(!TextUtils.isEmpty(text)){
            progressBar.getIndeterminateDrawable().setColorFilter(getProgressBarColor(), PorterDuff.Mode.SRC_IN);
        }

        if (iconReference != 0) {
            iconUnitView.setText(iconReference);
        } else {
            iconUnitView.setVisibility(GONE);
        }

        // getWidth and getHeight are 0 until a layout pass. Posting runs resizeProgressBar on a
        // later turn of the UI queue, once a size is likely to be known.
        post(new Runnable() {
            @Override
            public void run() {
                resizeProgressBar();
            }
        });
    }

    public void applyShadow() {
        // The shadow is offset down and right by its radius. When there is no text, setText pads
        // the icon by twice the radius to leave room for the shadow.
        iconUnitView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, resourceProvider.getColor(R.color.black));
        textView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, resourceProvider.getColor(R.color.black));
    }

    public void setTextTypeface(Typeface typeface, int style){
        textView.setTypeface(typeface, style);
    }

    public IconUnitView getIconUnitView() {
        return iconUnitView;
    }


    public CharSequence getText(){
        return textView.getText();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setAddPadding(boolean addPadding) {
        this.addPadding = addPadding;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        iconUnitView.setTextColor(iconColor);
    }

    /**
     * A reference of 0 hides the icon. setProgressVisibility also calls this to bring the icon
     * back after a spinner.
     */
    public void setIconReference(int iconReference) {
        this.iconReference = iconReference;
        if (iconReference != 0) {
            iconUnitView.setText(iconReference);
            iconUnitView.setVisibility(VISIBLE);
        } else {
            iconUnitView.setVisibility(GONE);
        }
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
        iconUnitView.setTextSize(DimensionUtils.pxToSp(iconSize));
    }

    public void setProgressBarColor(int color){
        progressColor = color;
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, takes the restore branch.
     */
    public void setProgressVisibility(int value){

        int height = getHeight();
        int width = getWidth();

        if(value==VISIBLE){
            // The size is pinned to what it is now, so the button does not shrink to the spinner
            // once its content is GONE; the size held before the pin is put back when it hides.
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if(layoutParams!=null){
                if(savedLpWidth==null){
                    savedLpWidth = layoutParams.width;
                    savedLpHeight = layoutParams.height;
                }
                layoutParams.height = height;
                layoutParams.width = width;
                this.setLayoutParams(layoutParams);
                resizeProgressBar();
            }

            progressBar.setVisibility(VISIBLE);
            iconUnitView.setVisibility(GONE);
            textView.setVisibility(GONE);
            // The button is disabled while loading so it cannot be pressed again.
            setEnabled(false);
        } else {

            progressBar.setVisibility(GONE);
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            // Restores the size only if the VISIBLE branch stored one. Otherwise the current
            // params are left as they are.
            if(layoutParams!=null && savedLpWidth!=null){
                layoutParams.width = savedLpWidth;
                layoutParams.height = savedLpHeight;
                this.setLayoutParams(layoutParams);
            }
            savedLpWidth = null;
            savedLpHeight = null;
            // The VISIBLE branch set the icon and text GONE, so both are rebuilt from the saved
            // fields.
            setIconReference(iconReference);
            setText(text);
            setEnabled(true);

        }
        requestLayout();
    }

    public void setText(String text) {
        this.text = text;
        // Null or empty text hides the text view. Otherwise textMargin separates icon and text,
        // placed as bottom padding in a vertical layout and as right padding in a horizontal one.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
            if (getOrientation() == LinearLayout.VERTICAL) {
                iconUnitView.setPadding(0, 0, 0, textMargin);
            } else {
                iconUnitView.setPadding(0, 0, textMargin, 0);
            }
        } else {
            int padding = 0;
            if(enableShadow){
                padding = shadowRadius*2;
            }
            iconUnitView.setPadding(padding, padding, padding, padding);
            textView.setVisibility(GONE);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textView.setTextSize(DimensionUtils.pxToSp(textSize));
    }

    public void setTextViewGravity(int gravity){
        textView.setGravity(gravity);
    }

    public void setTextViewTopMargin(int margin){
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // The argument is in dp and is converted to pixels before it is used as the top margin.
        l.topMargin = DimensionUtils.dpToPx(margin);
        textView.setLayoutParams(l);
    }

    public void setTypeFace(Typeface typeFace) {
        textView.setTypeface(typeFace);
    }
}
