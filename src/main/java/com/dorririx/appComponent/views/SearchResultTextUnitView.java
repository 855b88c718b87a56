/*
 * Shows one search-result row. The constructor inflates the layout into the view itself. bindText
 * then fills in the text, makes a tap open the given link, and chooses the icon from the link's
 * path. bindText looks up the inflated children, so the constructor must inflate before any bind.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class SearchResultTextUnitView extends LinearLayout {

    /**
     * Comes from the shared DI component and is used only to look up the icon glyph strings.
     */
    private ResourceProvider resources;

    public SearchResultTextUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();
        // Inflation happens here so that the findViewById calls in bindText can find the child
        // views.
        inflateLayout();
    }

    public void bindText(String text, final String link) {
        TextView textView = findViewById(R.id.search_result_text);
        // Each run of whitespace, including newlines and tabs, becomes one space before trimming.
        // For example, "  Best\n\tcafes " becomes "Best cafes".
        text = text.replaceAll("\\s+", " ").trim();
        textView.setText(StringUtils.formatDisplayText(text));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openLink(getContext(), link, null);
            }
        });
        // With a null link the icon keeps the text it already had. The click listener is still
        // attached and passes null to openLink.
        if (link != null) {
            Uri uri = Uri.parse(link);
            IconUnitView lenseIcon = findViewById(R.id.lense_icon);
            // Place links get the location icon, all others the search icon
            if (uri.getPath() != null && uri.getPath().contains("stories-atplace")) {
                lenseIcon.setText(resources.getString(com.dorririx.common.R.string.icon_location));
            } else {
                lenseIcon.setText(resources.getString(com.dorririx.common.R.string.icon_search));
            }
        }
    }


    /**
     * attachToRoot is true, so the inflated children are added straight into this view.
     */
    public void inflateLayout() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) AppContextHolder.appContext.getSystemService(infService);
        li.inflate(R.layout.search_result_text_item, this, true);
    }
}
