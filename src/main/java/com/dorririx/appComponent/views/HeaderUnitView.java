/*
 * Shows a single line of header text: the constructor inflates header_unit_view into this layout,
 * and setHeaderText writes into its header_text view.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;

public class HeaderUnitView extends LinearLayout {

    public HeaderUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Looks up the text view on every call; this works because the constructor has already
     * inflated the layout.
     */
    public void setHeaderText(String headerText){
        TextView header = (TextView) this.findViewById(R.AppComponentViewIds.header_text);
        header.setText(headerText);
    }

    public void inflateLayout(Context context){
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.header_unit_view, this, true);
    }
}
