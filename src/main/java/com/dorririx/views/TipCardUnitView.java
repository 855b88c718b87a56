/*
 * Shows a dismissible tip card with a colored background and an optional title, icon and
 * description. show fills the card from its arguments and hides each optional part whose argument
 * is null or empty. It also keeps the tip id, so the close control can report that id back through
 * the supplied callback. getHolder gathers the child views, and getEid returns the id of the tip
 * last shown.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.BasicCallBack;

public class TipCardUnitView extends RelativeLayout {
    public TipCardUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private String eid;
    private BasicCallBack callBack;
    public void show(String id,String bgColor, String title, String icon, String description, BasicCallBack callBack){
            // A null id returns before anything changes, including the card's visibility.
            if(id == null){
                return;
            }

            setVisibility(VISIBLE);
            TipCardHolder holder = getHolder();
            // Every optional part starts hidden and is shown again only when its argument has
            // content.
            holder.icon.setVisibility(GONE);
            holder.description.setVisibility(GONE);
            holder.title.setVisibility(GONE);
            eid = id;
            // The background is the drawable of the close button's parent, cast to
            // GradientDrawable. Color.parseColor accepts forms such as "#RRGGBB" and throws
            // IllegalArgumentException for text it cannot parse.
            GradientDrawable drawable = (GradientDrawable) ((RelativeLayout)holder.closeButton.getParent()).getBackground();
            drawable.setColor(Color.parseColor(bgColor));
            if(title != null && !title.isEmpty()) {
              holder.title.setText(title);
                holder.title.setVisibility(VISIBLE);
            }
            if(icon != null && !icon.isEmpty()) {
                ImageUtilKt.loadImage(holder.icon, icon);
                holder.icon.setVisibility(VISIBLE);
            }
            if(description != null && !description.isEmpty()) {
                holder.description.setText(description);
                holder.description.setVisibility(VISIBLE);
            }
            // Without a callback, the listener and callback from an earlier show stay in place.
            if(callBack != null) {
                this.callBack = callBack;
                TextView textView = (TextView) findViewById(R.id.closetip);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads eid when clicked, so it reports the id from the most recent show
                        // call.
                        TipCardUnitView.this.callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, eid);
                    }
                });
            }



    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.tip_card_unit_view, this, true);

    }


    private static class TipCardHolder {
        TextView title;
        TextView description;
        ImageView icon;
        TextView closeButton;
    }

    /**
     * Finds the four children by id when the view has no tag; otherwise returns the tag cast to
     * TipCardHolder.
     */
    public  TipCardHolder getHolder() {
        TipCardHolder holder;
        if(getTag() == null){
            holder = new TipCardHolder();
            holder.title = (TextView) findViewById(R.id.card_title);
            holder.description = (TextView) findViewById(R.id.card_description);
            holder.icon = (ImageView) findViewById(R.id.card_icon);
            holder.closeButton = (TextView) findViewById(R.id.closetip);
        }else {
            holder = (TipCardHolder) getTag();
        }


        return holder;
    }

    public String getEid(){
        return eid;
    }



}
