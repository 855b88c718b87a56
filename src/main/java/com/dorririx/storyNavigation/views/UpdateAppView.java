/*
 * Shows an app-update card with an image, a message and a button on a purple background. bind
 * takes the card's "id", reads its configuration from the local database, and bindUpdateData fills
 * the image, button text and title from the keys "img", "bt" and "title". Tapping the image or the
 * button logs an action and opens the configuration's "url", or shows the default error when the
 * URL is empty. Click listeners are set only once a configuration is bound.
 */
package com.dorririx.storyNavigation.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.adapters.BaseRecyclerViewAdapter;
import com.dorririx.core.database.helper.DatabaseHolder;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Navigator;
import com.dorririx.storyNavigation.listeners.CardEventListener;

import shared.core.analytics.EventTracker;

import org.json.JSONObject;

public class UpdateAppView extends StoryCardView implements View.OnClickListener {
    private ImageView imageView;
    private TextView messageView, buttonView;
    private JSONObject updateData;
    private JSONObject cardData;

    public UpdateAppView(Context context) {
        this(context, null);
    }

    public UpdateAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.update_app_view, this, true);
        imageView = (ImageView) findViewById(R.id.uavImage);
        messageView = (TextView) findViewById(R.id.uavMessage);
        buttonView = (TextView) findViewById(R.id.uavButton);

        // The same color is used for the card background and the button text, so the text matches
        // the card on the white button.
        int color = Color.parseColor("#4c2b70");
        setBackgroundColor(color);
        buttonView.setTextColor(color);

        ImageUtilKt.setImage(imageView, R.mipmap.group_6);
        buttonView.setBackground(DimenUtils.createGradientDrawable(Color.WHITE, DimenUtils.dpToPx(3.0F), 0, 0));
    }

    @Override
    public void setPlaying(boolean shouldPlay) {

    }

    @Override
    public void notifyScrollListener() {
        if (scrollListener != null) {
            // Passes a fixed string as the second argument, together with cardData, which stays
            // null until bind sees a non-empty id.
            scrollListener.onStoryScrolled(getPosition(), "huac", cardData);
        }
    }

    @Override
    public void bind(JSONObject data, BaseRecyclerViewAdapter adapter, CardEventListener listener) {
        super.bind(data, adapter, listener);
        // For null data the base bind still runs, but nothing else happens.
        if (data == null) {
            return;
        }
        String id = data.optString("id");
        // An empty id stores no card data and leaves any earlier configuration in place.
        if (!TextUtils.isEmpty(id)) {
            cardData = data;
            JSONObject config = DatabaseHolder.getInstance().getUpdateCard(id);
            bindUpdateData(config);
        }
    }

    @Override
    public void onBecomeActive() {
        notifyScrollListener();
    }


    /**
     * A null configuration leaves the view and its listeners unchanged. A missing image falls back
     * to the bundled mipmap, and an empty button text or title keeps the current text.
     */
    public void bindUpdateData(JSONObject updateData) {
        if (updateData == null) {
            return;
        }
        this.updateData = updateData;
        buttonView.setOnClickListener(this);
        imageView.setOnClickListener(this);

        String img = this.updateData.optString("img");
        if (!TextUtils.isEmpty(img)) {
            ImageUtilKt.setImage(imageView, img);
        } else {
            ImageUtilKt.setImage(imageView, R.mipmap.group_6);
        }

        String bt = this.updateData.optString("bt");
        if (!TextUtils.isEmpty(bt)) {
            buttonView.setText(bt);
        }

        String title = this.updateData.optString("title");
        if (!TextUtils.isEmpty(title)) {
            messageView.setText(title);
        }
    }

    public void openUpdateUrl() {
        // Does nothing, not even logging, before a configuration is bound. The action is logged
        // before the URL is checked.
        if (updateData != null) {
            EventTracker.logAction("update_card", "update");
            String url = updateData.optString("url");
            if (!TextUtils.isEmpty(url)) {
                Navigator.getInstance().openUrl(url, null);
            } else {
                AppContext.showDefaultError();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both views do the same thing.
        switch (v.getId()) {
            case R.id.uavImage:
                openUpdateUrl();
                break;

            case R.id.uavButton:
                openUpdateUrl();
                break;
        }
    }
}
