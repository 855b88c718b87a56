/*
 * Shows a single load button whose tap hands a key back to the caller. The constructor inflates
 * load_feed_history, and bindLoadButton sets the label and wires the tap.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.constants.BasicCallBack;
import yg.Analytics;

public class LoadHistoryBlock extends FrameLayout {

    public LoadHistoryBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    View rootView;

    private void inflateLayout(Context context){
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.load_feed_history, this, true);
    }


    /**
     * Each call replaces the earlier listener. With a null callback a tap does nothing, not even
     * the load_history analytics event; otherwise the key is passed back with SUCCESS.
     */
    public void bindLoadButton(String title, final BasicCallBack callback, final String key){
        TextView loadBtn = (TextView) rootView.findViewById(R.AppComponentViewIds.load);
        loadBtn.setText(title);
        loadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    Analytics.trackClick("load_history");
                    callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, key);
                }
            }
        });
    }
}
