/*
 * Row view that inflates the drawer-item layout into itself and fills it from a JSON object: a
 * thumbnail from thumbUrl, a label from text, and a click that notifies the optional callback
 * before opening url through DeeplinkNavigator.
 */
package com.dorririx.profileImpl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.EventCallbacks;

import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.profileImpl.R;

import org.json.JSONObject;

public class JsonDrawerItemView extends LinearLayout {
    TextView titleView;
    ImageView thumbView;

    public JsonDrawerItemView(Context context) {
        this(context, null);
    }

    public JsonDrawerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonDrawerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (third argument true) makes the layout's contents children of
        // this LinearLayout, which bindData then looks up by id.
        inflater.inflate(R.layout.new_drawer_unit_view, this, true);
    }

    public void bindData(final JSONObject data, final EventCallbacks callback) {
        invalidate();
        titleView = (TextView) findViewById(R.id.drawer_item_unit_view_text);
        thumbView = (ImageView) findViewById(R.id.drawer_item_unit_view_image);

        // The thumbnail is requested as a 20dp square converted to pixels for the current display.
        int dimen = DisplayUtils.dpToPxWithContext(20, getContext());
        // optString returns an empty string for a missing key, so absent fields give an empty
        // image URL and empty text rather than an exception.
        ImageUtilKt.loadImageWithSize(thumbView, data.optString("thumbUrl"), null, null, dimen, dimen);
        titleView.setText(data.optString("text"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.notifySecond();
                }
                DeeplinkNavigator.openUrlWithSource(getContext(), data.optString("url"), null);
            }
        });
    }
}
