/*
 * Inflates a header layout into this LinearLayout and provides setters for the text and vertical
 * padding of its header text view.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.chat.R;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;

public class HeaderUnitView extends LinearLayout {

    public HeaderUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public void setHeaderText(String text){
        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        headerTextView.setText(text);
    }

    public void inflateView(){
        // Inflation uses the application-wide context from AppContext, not the context passed to
        // the constructor.
        Context context = AppContext.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(com.dorririx.android.R.layout.header_unit_view, this, true);
    }

    public void setCustomPadding(int padding) {
        // The value is in dp. Only top and bottom padding are set, and left and right are reset to
        // 0.
        int paddingInDp = DimenUtils.dpToPx(padding);
        TextView headerTextView = findViewById(R.id.header_text);
        headerTextView.setPadding(0,paddingInDp,0,paddingInDp);
    }
}
