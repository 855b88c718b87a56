/*
 * IconButton whose background is a two-color diagonal gradient with a 1 dp stroke and 4 dp
 * corners, built from ButtonColors, with bold text.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.common.baseui.IconButton;
import com.dorririx.common.utils.DimensionUtils;
import theme.ButtonColors;

public class PremiumButton extends IconButton {

    private StoryItem story;

    public PremiumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null colors fall back to a fixed default palette. Each string goes through Color.parseColor,
     * which throws IllegalArgumentException on a malformed value. The start color sits at the
     * top-left of the gradient and the end color at the bottom-right.
     */
    public void setButtonBackground(ButtonColors colors) {
        if (colors == null) {
            colors = new ButtonColors("#fb3963", "#fb3963", "#FFFFFF");
        }
        int hover = Color.parseColor(colors.getStartColor());
        int active = Color.parseColor(colors.getEndColor());

        int strokeColor = Color.parseColor(colors.getStrokeColor());

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {hover, active});

        gd.setStroke(DimensionUtils.dpToPx(1), strokeColor);
        gd.setCornerRadius(DimensionUtils.dpToPx(4));
        setBackground(gd);
        setTypeFace(Typeface.DEFAULT_BOLD);
    }

    public void setOnCompleteAction(OnCompleteListener listener) {

    }

    public void setStoryPosition(int storyPosition) {
        if (story != null) {
            story.getItems().size();
        }
    }

    public static interface OnCompleteListener {
    }
}
