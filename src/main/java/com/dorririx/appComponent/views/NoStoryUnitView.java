/*
 * Renders a card from a JSON object: img, t, d and b fill an image, title, description and button
 * label, and url makes the whole card open a link and log a click. bind caches the child views in
 * a holder stored as the view tag, so repeated binds skip the lookups. Each child whose key is
 * missing is hidden, and the layout must be inflated by the constructor before bind runs.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.core.util.IntentUtils;

import org.json.JSONObject;

import analytics.Analytics;

public class NoStoryUnitView extends LinearLayout {
    /**
     * Caches the four children so later binds skip findViewById. One instance is stored as this
     * view's tag on the first bind.
     */
    static class StoryViewHolder {
        ImageView image;
        TextView description;
        TextView title;
        TextView button;

    }

    public NoStoryUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public void bind(JSONObject jsonObject) {

        // A null object returns at once, leaving the text, visibility and click listener from the
        // previous bind untouched.
        if (jsonObject == null) {
            return;
        }

        // A null fallback means only a missing key yields null. A key present with an empty string
        // still shows its child, with empty content.
        final String imgStr = jsonObject.optString("img", null);
        final String titleStr = jsonObject.optString("t", null);
        final String descStr = jsonObject.optString("d", null);
        final String buttonStr = jsonObject.optString("b", null);
        final String url = jsonObject.optString("url", null);

        final StoryViewHolder viewHolder;
        // Any non-null tag is cast to StoryViewHolder, so nothing else may set this view's tag.
        if (getTag() == null) {
            viewHolder = new StoryViewHolder();
            viewHolder.image = (ImageView) findViewById(R.id.no_story_image);
            viewHolder.title = (TextView) findViewById(R.id.no_story_title);
            viewHolder.description = (TextView) findViewById(R.id.no_story_description);
            viewHolder.button = (TextView) findViewById(R.id.no_story_button);
            setTag(viewHolder);
        } else {
            viewHolder = (StoryViewHolder) getTag();
        }

        if (imgStr != null) {
            ImageUtilKt.loadImage(viewHolder.image, imgStr);
            viewHolder.image.setVisibility(VISIBLE);
        } else {
            viewHolder.image.setVisibility(GONE);
        }

        if (titleStr != null) {
            viewHolder.title.setText(titleStr);
            viewHolder.title.setVisibility(VISIBLE);
        } else {
            viewHolder.title.setVisibility(GONE);
        }

        if (descStr != null) {
            viewHolder.description.setText(descStr);
            viewHolder.description.setVisibility(VISIBLE);
        } else {
            viewHolder.description.setVisibility(GONE);
        }

        if (buttonStr != null) {
            viewHolder.button.setText(buttonStr);
            viewHolder.button.setVisibility(VISIBLE);
        } else {
            viewHolder.button.setVisibility(GONE);
        }

        // A listener is attached only when a url is present. Binding without one clears any
        // listener set by an earlier bind.
        if (url != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link opens with null extras, and the click is logged after the link call
                    // returns.
                    IntentUtils.openLink(getContext(), url, null);
                    Analytics.logClick("nms_click");
                }
            });
        } else {
            setOnClickListener(null);
        }

    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this
     * LinearLayout.
     */
    public void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.no_more_stories_unit_view, this, true);
    }
}
