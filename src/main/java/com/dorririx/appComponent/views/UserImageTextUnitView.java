/*
 * Shows text centred in white on one of four circular backgrounds, picked from the text's hash so
 * the same text always gets the same colour. At setup it reads a size attribute, default 65, and
 * sets the text size to 40% of it.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class UserImageTextUnitView extends AppCompatTextView {

    int iconSize;
    int textSize;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public UserImageTextUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public void setTextWithBackground(String text){
        int[] backgrounds = new int[] {
                R.drawable.circular_pink_bg,
                R.drawable.circular_green_bg,
                R.drawable.circular_yellow_bg,
                R.drawable.circular_purple_bg};

        // hashCode may be negative, keep the index within the array
        int pos = Math.abs(text.hashCode()%backgrounds.length);
        setBackgroundResource(backgrounds[pos]);
        setText(text);
    }

    /**
     * The size is in sp. It is applied before the text and background change, followed by a layout
     * request.
     */
    public void setTextAndSize(String text, int addSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP,addSize);
        setTextWithBackground(text);
        requestLayout();
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // Returns early in the layout editor, before any styling or resource lookups run.
        if (isInEditMode()) {
            return;
        }

        setGravity(Gravity.CENTER);
        setText(com.dorririx.common.R.string.icon_repost);
        setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white));
        setTextSize(32);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, com.dorririx.appComponent.R.styleable.UserImageTextUnitView, 0, 0);
        iconSize = ta.getInt(com.dorririx.appComponent.R.styleable.UserImageTextUnitView_size_icon_user_image, 65);
        ta.recycle();
        // With the default 65 this gives (int)(0.4 × 65) = 26 sp for the text. iconSize is then
        // kept in pixels.
        textSize = (int) (0.4 * iconSize);
        iconSize = DimensionUtils.dpToPx(iconSize);
        setTextSize(textSize);
    }
}
