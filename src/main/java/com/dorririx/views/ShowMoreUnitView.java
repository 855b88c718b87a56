/*
 * A "show more" link: bindText sets the label and makes a tap open the given URL through
 * LinkHandler.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.util.AppContext;
import com.dorririx.util.LinkHandler;

public class ShowMoreUnitView extends BaseUnitView {
    public ShowMoreUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.show_more_button, this, true);
    }

    public void bindText(final String url, String text){
        TextView showMoreText = (TextView) findViewById(R.id.show_more_text);
        showMoreText.setText(text);
        // The URL is captured at bind time, and each new bind replaces the listener with one
        // holding the new URL.
        showMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHandler.openLink(url, null);
            }
        });
    }
}
