/*
 * Card that stands in for an action bar, inflated from its own layout, with a back area, a title,
 * an optional custom button, a hidden share button and a social bar of like, comment and share
 * views. The title and custom button text come from styled XML attributes at construction and can
 * be changed later through the setters. bindFeed stores a comment and a source id and pushes the
 * comment into the social bar's three child views. showSocialBar reruns that binding with the
 * stored values, so the bar reflects the last bound comment.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorririx.android.R;
import com.dorririx.model.Comment;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.Utilities;

public class FakeActionBarUnitView extends CardView {
    String sourceId;
    public ShareUnitView shareButton;
    TextView customButton;
    Comment feedItem;
    LinearLayout socialBar;
    TextView titleText;

    public TextView getCustomButtonText() {
        return this.customButton;
    }

    /**
     * With a null comment only the fields are updated, and the child views keep whatever they
     * showed before; sourceId is stored here but is read back only by showSocialBar.
     */
    public void bindFeed(Comment comment, String str) {
        this.feedItem = comment;
        this.sourceId = str;
        // The constructor already looks up socialBar, so this lookup only runs if the field was
        // cleared.
        if (this.socialBar == null) {
            this.socialBar = (LinearLayout) findViewById(R.id.fake_action_bar_social_bar);
        }
        if (comment != null) {
            ((LikeUnitView) this.socialBar.findViewById(R.id.fake_bar_social_bar_like)).like(comment, null);
            ((CommentUnitView) this.socialBar.findViewById(R.id.fake_bar_social_bar_comment)).setComment(comment);
            ((ShareUnitView) this.socialBar.findViewById(R.id.fake_bar_social_bar_share)).bindTarget(comment);
        }
    }

    public void hideSocialBar() {
        if (this.socialBar == null) {
            this.socialBar = (LinearLayout) findViewById(R.id.fake_action_bar_social_bar);
        }
        this.socialBar.setVisibility(8);
    }

    public void showSocialBar() {
        if (this.socialBar == null) {
            this.socialBar = (LinearLayout) findViewById(R.id.fake_action_bar_social_bar);
        }
        this.socialBar.setVisibility(0);
        // Rebinds with the stored comment; before any bindFeed call feedItem is null, so nothing
        // is bound.
        bindFeed(this.feedItem, this.sourceId);
    }

    public void setCustomButtonClickAbility(boolean clickable) {
        this.customButton.setClickable(clickable);
    }

    public void setCustomButtonClickListener(OnClickListener onClickListener) {
        this.customButton.setOnClickListener(onClickListener);
    }

    /**
     * Makes the button visible even when the XML attribute left it hidden (8 is GONE, 0 is
     * VISIBLE).
     */
    public void setCustomButtonText(String str) {
        this.customButton.setText(str);
        this.customButton.setVisibility(0);
    }

    /**
     * Unlike the XML path, an empty string here still leaves the title visible.
     */
    public void setText(String str) {
        if (this.titleText != null) {
            this.titleText.setVisibility(0);
            this.titleText.setText(str);
        }
    }

    public FakeActionBarUnitView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.fake_action_bar_unit_view, this, true);
        // The back area only hides the keyboard and reports the tap to analytics; it performs no
        // navigation itself.
        findViewById(R.id.back_layout_fake_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyboard(view);
                AnalyticsTracker.onBackClicked();
            }
        });
        this.shareButton = (ShareUnitView) findViewById(R.id.fake_action_bar_share);
        this.customButton = (TextView) findViewById(R.id.fake_action_bar_custom_button);
        this.socialBar = (LinearLayout) findViewById(R.id.fake_action_bar_social_bar);
        // The share button starts hidden; shareButton is public so that callers can show it.
        this.shareButton.setVisibility(8);
        this.titleText = (TextView) findViewById(R.id.fake_action_bar_text);
        this.titleText.setText("");
        // Index 1 of the styleable is read as the title and index 0 as the custom button text; an
        // absent or empty value hides the matching view.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FakeActionBarUnitView, 0, 0);
        try {
            String string = attributes.getString(1);
            if (string == null || string.isEmpty()) {
                this.titleText.setVisibility(8);
            } else {
                this.titleText.setText(string);
                this.titleText.setVisibility(0);
            }
            string = attributes.getString(0);
            if (string == null || string.isEmpty()) {
                this.customButton.setVisibility(8);
            } else {
                this.customButton.setText(string);
                this.customButton.setVisibility(0);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attributes.recycle();
        }
    }
}
