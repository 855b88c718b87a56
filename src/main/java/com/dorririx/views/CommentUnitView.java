/*
 * Shows a comment icon as styled text and logs a click event when tapped. The constructor inflates
 * the layout, applies a typeface to the icon text, and takes text size and colour from the view's
 * XML attributes. `setComment` attaches a click listener that goes through `onCommentClick` to
 * `trackComment`, which reports the comment's content id, type, source id and locality to
 * AnalyticsTracker.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.FontUtils;
import com.dorririx.model.Comment;
import com.dorririx.model.ContentEntity;
import com.dorririx.util.AnalyticsTracker;

public class CommentUnitView extends LinearLayout {
    Context context;
    TextView iconView;

    public CommentUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comment_unit_view, this, true);
        iconView = (TextView) findViewById(R.id.comment_icon);
        iconView.setTypeface(FontUtils.getTypeface(0));

        // Styleable index 0 holds the icon colour, defaulting to white, and index 1 holds the text
        // size.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommentUnitView, 0, 0);
        try {
            // The styleable integer is applied as an sp text size. The layout's size is kept when the
            // attribute is absent.
            int txtSize = a.getInteger(1, 0);
            if (a.hasValue(1)) {
                iconView.setTextSize(txtSize);
            }
            int color = a.getColor(0, getContext().getResources().getColor(com.dorririx.ads.R.color.white));
            iconView.setTextColor(color);

        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    private void trackComment(Comment comment) {
        // Comments that are not ContentEntity instances are reported as local content.
        boolean isLocalContent = true;
        if (comment instanceof ContentEntity) {
            isLocalContent = ((ContentEntity) comment).isLocalContent();
        }
        AnalyticsTracker.logCommentClick(comment.getContentId(), comment.getContentType(), comment.getSourceId(), isLocalContent, 1);
    }

    public void setComment(Comment comment) {
        this.context = AppContext.getContext();
        // Each call replaces the previous click listener, so only the most recently set comment is
        // tracked.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentClick(comment);
            }
        });
    }

    public void onCommentClick(Comment comment) {
        trackComment(comment);
    }


    public void setIconColor(int color) {
        try {
            // Any exception while setting the colour is caught and ignored, leaving the previous
            // colour.
            iconView.setTextColor(color);
        } catch (Exception e) {
        }

    }

}
