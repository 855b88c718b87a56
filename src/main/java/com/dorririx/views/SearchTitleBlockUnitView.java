/*
 * Renders a search section's title row in one of two modes. bind shows or hides a more button
 * based on the id and reports taps to a callback with that id. bindLinkTitle instead recolours
 * that same more button and opens a URL on tap. Both set the formatted title and replace the row's
 * click listener, so the last bind call decides what a tap does.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.c;

import com.dorririx.android.R;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.util.LinkHandler;

public class SearchTitleBlockUnitView extends LinearLayout {
    public SearchTitleBlockUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView(){
        LayoutInflater inflater =  (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_title_block, this, true);
    }
    public void bind(String title, final int id, final BasicCallBack callback){
        TextView moreButton = (TextView) findViewById(R.id.more_button_on_search_result);
        // An id of -1 hides the more button; any other id shows it.
        if(id != -1){
            moreButton.setVisibility(VISIBLE);
        }else{
            moreButton.setVisibility(GONE);
        }
        TextView searchBlockTitle = (TextView) findViewById(R.id.search_block_title);
        searchBlockTitle.setText(TextFormatter.formatTitle(title));
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.search_title_layout);
        // A tap is reported as SUCCESS with the bound id, even when that id is -1; with a null
        // callback the tap does nothing.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, id);
                }

            }
        });
    }
    public void bindLinkTitle(String title, final String url){
        // This path leaves the more button's visibility alone, so it stays as the layout or an
        // earlier bind set it.
        TextView linkTitle = (TextView) findViewById(R.id.more_button_on_search_result);
        linkTitle.setTextColor(getResources().getColor(com.dorririx.ads.R.color.wallet_money_background));
        TextView searchBlockTitle = (TextView) findViewById(R.id.search_block_title);
        searchBlockTitle.setText(TextFormatter.formatTitle(title));
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.search_title_layout);
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                c ctx = (c)AppContext.getContext();
                LinkHandler.openLink(url, null);

            }
        });

    }
}
