/*
 * A centered text view that shows a user's initial on one of four colored circle backgrounds,
 * picked from the initial's hash. Before any initial is set it shows the icon_repost string in
 * white, with a text size taken from the size_icon_user_image attribute.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class UserImageTextUnitView extends AppCompatTextView {
    int iconSize, textSize;
    private ResourceProvider colorProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public UserImageTextUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void setInitial(String initial) {
        // hashCode may be negative, so the remainder is taken by absolute value
        int index = Math.abs(initial.hashCode() % 4);
        int[] ids = new int[]{R.drawable.circular_pink_bg, R.drawable.circular_green_bg,
                R.drawable.circular_yellow_bg, R.drawable.circular_purple_bg};
        // For "A", hashCode is 65 and 65 % 4 is 1, so it gets the green circle; the same initial
        // always gets the same color.
        setBackgroundResource(ids[index]);
        setText(initial);
    }

    public void setInitialWithSize(String initial, int dps) {
        // dps is applied in sp units, not dp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, dps);
        setInitial(initial);
        requestLayout();
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        if(isInEditMode()) return;
        setGravity(Gravity.CENTER);
        setText(com.dorririx.common.R.string.icon_repost);
        setTextColor(colorProvider.getColor(com.dorririx.common.R.color.white));
        // This 32 is replaced by textSize below once the attribute is read.
        setTextSize(32);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UserImageTextUnitView, 0, 0);
        iconSize = a.getInt(R.styleable.UserImageTextUnitView_size_icon_user_image, 65);
        a.recycle();
        // Text is 40% of the icon size before the pixel conversion; the default 65 gives 26, which
        // setTextSize applies in sp.
        textSize = (int) (iconSize * 0.4);
        // iconSize ends up in pixels, rounded up.
        iconSize = DisplayUtils.dpToPxCeil(iconSize);
        setTextSize(textSize);
    }
}
