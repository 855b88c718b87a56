/*
 * An empty-feed banner: bindStory reads image, title, description, button label and url from a
 * JSON object and shows only the parts that are present. View lookups are cached in a ViewHolder
 * stored as this view's tag on the first bind and reused on later binds. A tap opens the url
 * through LinkHandler and logs a click event.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.util.AnalyticsTracker;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.util.LinkHandler;

import org.json.JSONObject;

public class NoStoryUnitView extends LinearLayout {
    public NoStoryUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * A null object returns early and leaves the previous content and listener in place. optString
     * with a null fallback gives null for a missing key, which hides that part. For example
     * {"t":"All caught up"} shows only the title, hides the image, description and button, and
     * clears the click listener.
     */
    public void bindStory(JSONObject bannerObj) {
        if (bannerObj == null)
            return;
        String img = bannerObj.optString("img", null);
        String t = bannerObj.optString("t", null);
        String d = bannerObj.optString("d", null);
        String b = bannerObj.optString("b", null);
        final String url = bannerObj.optString("url", null);
        ViewHolder holder;

        // The tag holds the ViewHolder, so nothing else may set this view's tag, or the cast below
        // throws ClassCastException.
        if (getTag() == null) {
            holder = new ViewHolder();
            holder.image = findViewById(R.id.no_story_image);
            holder.title = findViewById(R.id.no_story_title);
            holder.description = findViewById(R.id.no_story_description);
            holder.button = findViewById(R.id.no_story_button);

            setTag(holder);
        } else {
            holder = (ViewHolder) getTag();
        }

        if (img != null) {
            ImageUtilKt.setImage(holder.image, img);
            holder.image.setVisibility(VISIBLE);

        } else {
            holder.image.setVisibility(GONE);
        }
        if (t != null) {
            holder.title.setText(t);
            holder.title.setVisibility(VISIBLE);

        } else {
            holder.title.setVisibility(GONE);
        }
        if (d != null) {
            holder.description.setText(d);
            holder.description.setVisibility(VISIBLE);

        } else {
            holder.description.setVisibility(GONE);
        }
        if (b != null) {
            holder.button.setText(b);
            holder.button.setVisibility(VISIBLE);

        } else {
            holder.button.setVisibility(GONE);
        }
        // When url is absent any listener from an earlier bind is cleared.
        if (url != null) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkHandler.open(url, null);
                    AnalyticsTracker.trackClick("nms_click");
                }
            });
        } else {
            this.setOnClickListener(null);
        }


    }

    /**
     * The constructor already calls this. Each further call adds another copy of the layout's
     * children, because attachToRoot is true.
     */
    public void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.no_more_stories_unit_view, this, true);


    }

    /**
     * Filled once on the first bindStory and kept as the view's tag.
     */
    static class ViewHolder {

        ImageView image;
        TextView title;
        TextView description;
        TextView button;

    }

}
