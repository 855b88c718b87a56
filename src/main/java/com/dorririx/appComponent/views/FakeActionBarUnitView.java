/*
 * A card that stands in for an action bar, inflated from a layout. Its back area hides the
 * keyboard and navigates back. The title and an optional custom button come from style attributes
 * and are shown only when non-empty. The share view starts hidden. The social bar can be shown or
 * hidden, and bind stores the feed item and content id that showSocialBar binds again.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.model.FeedItem;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.util.DeeplinkUtils;

public class FakeActionBarUnitView extends CardView {

    TextView titleView;
    TextView customButton;
    LinearLayout socialBar;
    public ShareUnitView shareView;
    FeedItem model;
    String contentId;
    public FakeActionBarUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true puts the children inside this card, so the
        // findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.fake_action_bar_unit_view, this, true);
        findViewById(R.id.back_layout_fake_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthStateTracker.hideKeyboard(v);
                DeeplinkUtils.goBack(getContext());
            }
        } );

        shareView = (ShareUnitView) findViewById(R.id.fake_action_bar_share);
        customButton = findViewById(R.id.fake_action_bar_custom_button);
        socialBar = findViewById(R.id.fake_action_bar_social_bar);
        shareView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.fake_action_bar_text);
        titleView.setText("");
        // Missing or empty attribute values hide the matching view instead of showing blank space;
        // the array is recycled even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FakeActionBarUnitView, 0, 0);
        try {
            String text = typedArray.getString(R.styleable.FakeActionBarUnitView_actionbartitle);
            if (text != null && !text.isEmpty()) {
                titleView.setText(text);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            text = typedArray.getString(R.styleable.FakeActionBarUnitView_actionbarcustombutton);
            if (text != null && !text.isEmpty()) {
                customButton.setText(text);
                customButton.setVisibility(VISIBLE);
            } else {
                customButton.setVisibility(GONE);
            }
        } finally {
            typedArray.recycle();
        }
    }

    public void bind (FeedItem model, String contentId) {
        this.model = model;
        this.contentId = contentId;
        // socialBar is looked up again lazily if it is null, here and in the hide/show methods.
        if (socialBar == null) {
            socialBar = findViewById(R.id.fake_action_bar_social_bar);
        }
    }

    public void hideSocialBar () {
        if (socialBar == null) {
            socialBar = findViewById(R.id.fake_action_bar_social_bar);
        }
        socialBar.setVisibility(View.GONE);
    }

    public void showSocialBar () {
        if (socialBar == null) {
            socialBar = findViewById(R.id.fake_action_bar_social_bar);
        }
        socialBar.setVisibility(VISIBLE);
        // Binds again with the last stored model and contentId, which are null if bind was never
        // called.
        bind(model, contentId);
    }

    public void setCustomButtonClickAbility (boolean clickable) {
        customButton.setClickable(clickable);
    }

    public void setCustomButtonClickListener (OnClickListener clickListener) {
        customButton.setOnClickListener(clickListener);
    }

    /**
     * Setting the text also makes the button visible, even if the style attribute had hidden it.
     */
    public void setCustomButtonText (String text) {
        customButton.setText(text);
        customButton.setVisibility(VISIBLE);
    }

    /**
     * Returns quietly when the title view is missing.
     */
    public void setText(String text) {
        if (titleView == null) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }
}
