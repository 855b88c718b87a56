/*
 * Shows a dismissible tip card. showTip hides the title, icon and description, then shows each one
 * only when its value is non-empty. It also tints the close button's parent background and stores
 * the tip's eid and callback. Tapping close reports SUCCESS with the eid stored at tap time, read
 * through the static accessors.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.imageLoading.ImageUtilKt;

public class TipCardUnitView extends RelativeLayout {

    private BasicCallBack callback;
    private String eid;

    public TipCardUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    /**
     * Read by the close listener when tapped, so a later showTip with another eid is what gets
     * reported.
     */
    static String readEid(TipCardUnitView view) {
        return view.eid;
    }

    static BasicCallBack readCallback(TipCardUnitView view) {
        return view.callback;
    }

    public void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.tip_card_unit_view, this, true);
    }


    /**
     * A null eid returns at once, leaving the card as it was. bg goes through Color.parseColor,
     * which throws IllegalArgumentException on an unknown color string. The close button's parent
     * background must be a GradientDrawable for the cast to succeed.
     */
    public void showTip(String eid, String bg, String title, String iconurl,
                        String entry, BasicCallBack callback) {
        if (eid == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        TipCardHolder holder = getHolder();
        holder.iconView.setVisibility(View.GONE);
        holder.descriptionView.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.GONE);
        this.eid = eid;
        ((GradientDrawable) ((RelativeLayout) holder.closeView.getParent()).getBackground()).setColor(Color.parseColor(bg));
        if (title != null && !title.isEmpty()) {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        }

        if (iconurl != null && !iconurl.isEmpty()) {
            ImageUtilKt.loadImage(holder.iconView, iconurl);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        if (entry != null && !entry.isEmpty()) {
            holder.descriptionView.setText(entry);
            holder.descriptionView.setVisibility(VISIBLE);
        }
        // With a null callback, the earlier callback and close listener stay in place.
        if (callback != null) {
            this.callback = callback;
            TextView closeTip = (TextView) findViewById(R.AppComponentViewIds.closetip);
            closeTip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    readCallback(TipCardUnitView.this).onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, readEid(TipCardUnitView.this));
                }
            });
        }
    }

    /**
     * Looks up the title, description, icon and close views, or returns the holder already stored
     * as the tag.
     */
    public TipCardHolder getHolder() {
        TipCardHolder holder = null;
        if (getTag() == null) {
            holder = new TipCardHolder();
            holder.titleView = (TextView) findViewById(R.AppComponentViewIds.card_title);
            holder.descriptionView = (TextView) findViewById(R.AppComponentViewIds.card_description);
            holder.iconView = (ImageView) findViewById(R.AppComponentViewIds.card_icon);
            holder.closeView = (TextView) findViewById(R.AppComponentViewIds.closetip);
        } else {
            holder = (TipCardHolder) getTag();
        }
        return holder;
    }

    public String getEid() {
        return eid;
    }


    private static class TipCardHolder {
        TextView titleView;
        TextView descriptionView;
        ImageView iconView;
        TextView closeView;
    }
}
