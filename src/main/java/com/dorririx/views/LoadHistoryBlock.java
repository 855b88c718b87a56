/*
 * Shows one text button that, when tapped, logs a "load_history" event and hands a value given by
 * the caller back through a BasicCallBack with SUCCESS.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.util.BasicCallBack;

import app.core.analytics.AnalyticsTracker;

public class LoadHistoryBlock extends FrameLayout {
    View loadView;
    public LoadHistoryBlock(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        initView(_context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the parent, so loadView is this block itself.
        loadView = inflater.inflate(R.layout.load_feed_history, this, true);
    }

    /**
     * Can be called again to replace the text and listener. With a null callback, taps do nothing,
     * not even logging.
     */
    public void setLoadAction(String text, final BasicCallBack callBack, final String value) {
        TextView loadButton = (TextView) loadView.findViewById(R.id.load);
        loadButton.setText(text);
        loadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null) {
                    AnalyticsTracker.logEvent("load_history");

                    callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, value);
                }
            }
        });

    }
}
