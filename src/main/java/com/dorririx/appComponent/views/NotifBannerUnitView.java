/*
 * Shows a notification banner with an image, title and text taken from a NotificationBanner, and
 * makes the whole banner open the model's link with its extra. The click listener is set once in
 * the constructor and reads the item field, so it always acts on the latest bound model. bind
 * shows a progress view, loads the image only when its URL differs from the last one requested,
 * and hides progress from the loader callback or directly. Title and text are hidden when null or
 * empty.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.model.NotificationBanner;
import com.dorririx.common.R;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import callback.Callback;
import resource.ResourceProvider;

public class NotifBannerUnitView extends LinearLayout {
    ImageView image;
    TextView title;
    TextView description;
    /**
     * Latest bound model, read at click time by the listener set in the constructor.
     */
    NotificationBanner item;
    /**
     * URL of the image last requested. It is compared on each bind so that an unchanged URL is not
     * reloaded.
     */
    String imageUrl;

    private ResourceProvider resources;

    public NotifBannerUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        setBackgroundColor(resources.getColor(R.color.global_bg_grey));
        LayoutInflater.from(context).inflate(com.dorririx.appComponent.R.layout.custom_unit_view, this, true);

        image = (ImageView) findViewById(com.dorririx.appComponent.R.id.custom_view_image);
        title = (TextView) findViewById(com.dorririx.appComponent.R.id.custom_view_title);
        description = (TextView) findViewById(com.dorririx.appComponent.R.id.custom_view_text);
        image.setImageBitmap(null);

        // Because this listener reads the item field, clicks follow the latest bind and do nothing
        // after null is bound.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null) {
                    IntentUtils.openLink(getContext(), item.getUrl(), item.getExtra());
                }
            }
        });
    }

    public void bind(NotificationBanner model) {

        // Assigned before the null check so that binding null also clears the click target.
        item = model;
        if (model == null) {
            return;
        }
        // The progress view is shown first and hidden on every path below, either by a load
        // callback or directly when there is nothing to load.
        findViewById(com.dorririx.appComponent.R.id.progress).setVisibility(View.VISIBLE);

        String url =  model.getImageUrl();
        // getImageUrl() must not return null, since equals is called on it. For example, binding
        // URL A and then A again skips the load and hides progress; binding A and then B clears
        // the image and loads B.
        if (!url.equals(imageUrl)) {
            imageUrl = url;
            // An empty URL hides both the image and the progress view but is still stored, so a
            // second empty bind takes the unchanged branch.
            if (!"".equals(url)) {
                image.setImageBitmap(null);
                // Both callback methods hide the progress view, so it disappears whichever one the
                // loader calls.
                ImageUtilKt.loadImageWithCallback(image, url, new Callback() {
                    @Override
                    public void onResult(Object... args) {
                        findViewById(com.dorririx.appComponent.R.id.progress).setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(Object... args) {
                        findViewById(com.dorririx.appComponent.R.id.progress).setVisibility(View.GONE);
                    }
                });
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
                findViewById(com.dorririx.appComponent.R.id.progress).setVisibility(View.GONE);
            }
        } else {
            findViewById(com.dorririx.appComponent.R.id.progress).setVisibility(View.GONE);
        }

        // Null and empty text are treated alike and hide the description. The title below follows
        // the same rule.
        if (model.getText() != null && !"".equals(model.getText())) {
            description.setText(model.getText());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        if (model.getTitle() != null && !"".equals(model.getTitle())) {
            title.setText(model.getTitle());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

    }
}
