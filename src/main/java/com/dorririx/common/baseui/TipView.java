/*
 * Base for tip overlays. Subclasses supply setTipText, applyTipTag marks the view with the tag
 * "tip_view", and notifyUiVisibility locks or unlocks interaction on the BaseActivity found behind
 * a context.
 */
package com.dorririx.common.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorririx.libBaseUi.BaseActivity;

import activity.ActivityResolver;

public abstract class TipView extends RelativeLayout {
    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setTipText(String text);

    public void applyTipTag() {
        setTag("tip_view");
    }

    public void notifyUiVisibility(Context context, boolean showing){
        // Contexts that do not resolve to a BaseActivity are ignored. The activity is looked up
        // twice, once for the type check and once for the cast.
        if(ActivityResolver.findActivity(context) instanceof BaseActivity){
            ((BaseActivity) ActivityResolver.findActivity(context)).setInteractionLocked(showing);
        }
    }
}
