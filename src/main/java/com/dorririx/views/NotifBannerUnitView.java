/*
 * A notification banner row that shows a model's image, title and text, and on a tap passes the
 * model's url and extra to LinkHandler. The click listener is set once in the constructor and
 * reads the banner field at tap time, so rebinding changes the target without adding listeners.
 * lastImageUrl remembers the last requested image so a rebind with the same url skips reloading.
 * The progress view is shown at the start of each non-null bind and hidden once the load ends or
 * when no load is needed.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.ads.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.model.NotificationBannerModel;
import com.dorririx.util.LinkHandler;

public class NotifBannerUnitView extends LinearLayout {

    ImageView imageView;
    TextView textView;
    TextView titleView;
    NotificationBannerModel banner;
    /**
     * Starts as null, so the first bind with a non-null image url always starts a load.
     */
    String lastImageUrl;

    public NotifBannerUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.global_bg_grey));
        LayoutInflater.from(context).inflate(com.dorririx.android.R.layout.custom_unit_view, this, true);
        imageView = findViewById(com.dorririx.android.R.id.custom_view_image);
        titleView = findViewById(com.dorririx.android.R.id.custom_view_title);
        textView = findViewById(com.dorririx.android.R.id.custom_view_text);
        imageView.setImageBitmap(null);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner != null) {
                    LinkHandler.open(banner.getUrl(), banner.getExtra());
                }
            }
        });
    }


    /**
     * A null model clears banner, so taps do nothing, but the displayed content is left as it was.
     * getImageUrl must not return null, or the equals call below throws NullPointerException.
     */
    public void bindBanner(NotificationBannerModel b) {
        this.banner = b;
        if (b == null) {
            return;
        }
        findViewById(R.id.progress).setVisibility(VISIBLE);
        String imgUrl = b.getImageUrl();
        // Binding url A, then A again, skips the reload and just hides the progress view. Binding
        // "" afterwards hides the image.
        if (!imgUrl.equals(lastImageUrl)) {
            lastImageUrl = imgUrl;
            if (!"".equals(imgUrl)) {
                // Clears the old bitmap so the previous image does not show while the new one
                // loads.
                imageView.setImageBitmap(null);

                // The progress view is hidden in both onSuccess and onComplete, so whichever the
                // loader calls ends the spinner.
                ImageUtilKt.setImageWithCallback(imageView, imgUrl, new ActionCallback() {
                    @Override
                    public void onSuccess(Object... args) {
                        findViewById(R.id.progress).setVisibility(GONE);
                    }

                    @Override
                    public void onComplete(Object... args) {
                        findViewById(R.id.progress).setVisibility(GONE);
                    }
                });
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
                findViewById(R.id.progress).setVisibility(GONE);
            }
        } else {
            findViewById(R.id.progress).setVisibility(GONE);
        }
        // A null or empty text hides the text view instead of showing a blank line; the title
        // below follows the same rule.
        if (b.getText() != null && !"".equals(b.getText())) {
            textView.setText(b.getText());
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }

        if (b.getTitle() != null && !"".equals(b.getTitle())) {
            titleView.setText(b.getTitle());
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

    }
}
