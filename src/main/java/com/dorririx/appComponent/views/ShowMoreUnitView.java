/*
 * Shows a "show more" button built on BaseUnitView. The constructor inflates the layout, and
 * bindLink sets the label and makes a tap open the given link.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.core.util.IntentUtils;

public class ShowMoreUnitView extends BaseUnitView {

    public ShowMoreUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Overrides the base hook and is called from this constructor after super. It adds the button
     * layout to this view.
     */
    @Override
    public void inflateLayout() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) AppContextHolder.appContext.getSystemService(infService);
        li.inflate(R.layout.show_more_button, this, true);
    }

    /**
     * The link comes first and the label second. Each call replaces the previous click listener.
     */
    public void bindLink(final String link, String text) {
        TextView textView = findViewById(R.id.show_more_text);
        textView.setText(text);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openLink(getContext(), link, null);
            }
        });
    }
}
