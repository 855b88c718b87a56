/*
 * Shows one search result line that opens its link when tapped, with an icon chosen from the
 * link's path. bindText normalises and formats the text, wires the click, then picks the icon.
 */
package com.dorririx.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.util.LinkHandler;

public class SearchResultTextUnitView extends LinearLayout {

    public SearchResultTextUnitView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public void initView(){
        // Inflates through the application context rather than the context passed to the
        // constructor.
        LayoutInflater inflater =  (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_result_text_item, this, true);
    }
    public void bindText(String text, final String url){
        final TextView searchResultText = (TextView) findViewById(R.id.search_result_text);
        // Each run of whitespace, line breaks included, becomes one space before trimming, so "
        // red\n\n shoes " becomes "red shoes".
        text = text.replaceAll("\\s+"," ").trim();
        searchResultText.setText((TextFormatter.formatSearchText(text)));
        searchResultText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHandler.openLink(url, null);
            }
        });
        // With a null url the icon keeps what the layout set. A path containing "stories-atplace"
        // gets the location icon, and any other path gets the search icon.
        if(url != null){
            Uri k = Uri.parse(url);
            TextView lenseIcon = (IconUnitView) findViewById(R.id.lense_icon);
            if(k.getPath() != null && k.getPath().contains("stories-atplace")){
                lenseIcon.setText(getResources().getString(com.dorririx.ads.R.string.icon_location));
            }else{
                lenseIcon.setText(getResources().getString(com.dorririx.ads.R.string.icon_search));
            }
        }
    }
}
