/*
 * Draws the header of a block of search results, with a "more" link. There are two ways to bind
 * it. bindWithCallback shows or hides the more link from a count and reports taps on the title row
 * to a callback. bindStyled recolours the more link and opens a link when the row is tapped. Both
 * look up children that exist only after the constructor has inflated the layout.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class SearchTitleBlockUnitView extends LinearLayout {

    private ResourceProvider resources;

    public SearchTitleBlockUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();
        inflateLayout();
    }

    /**
     * A count of -1 hides the more link, and any other value, including 0, shows it. Each tap
     * passes the same count back as the callback's data, along with a SUCCESS code.
     */
    public void bindWithCallback(String title, final int count, final BasicCallBack callback) {

        TextView moreTextLink = findViewById(R.id.more_button_on_search_result);
        if(count!=-1)
            moreTextLink.setVisibility(VISIBLE);
        else moreTextLink.setVisibility(GONE);
        TextView headerText = findViewById(R.id.search_block_title);
        headerText.setText(StringUtils.formatTitle(title));
        LinearLayout layout = findViewById(R.id.search_title_layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a tap do nothing when no callback was given.
                if(callback!=null)callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, count);
            }
        });

    }

    /**
     * Unlike bindWithCallback, this does not change the more link's visibility. It keeps whatever
     * the layout or an earlier bind set and only changes its colour.
     */
    public void bindStyled(String title, final String link) {

        TextView moreTextLink = findViewById(R.id.more_button_on_search_result);
        moreTextLink.setTextColor(resources.getColor(com.dorririx.common.R.color.wallet_money_background));

        TextView headerText = findViewById(R.id.search_block_title);
        headerText.setText(StringUtils.formatTitle(title));

        LinearLayout layout = findViewById(R.id.search_title_layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is captured when bind runs. Binding again replaces the listener, so a
                // tap always uses the latest link.
                IntentUtils.openLink(getContext(), link, null);
            }
        });

    }


    /**
     * Adds the title-block layout to this view, with attachToRoot true.
     */
    public void inflateLayout() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) AppContextHolder.appContext.getSystemService(infService);
        li.inflate(R.layout.search_title_block, this, true);
    }
}
