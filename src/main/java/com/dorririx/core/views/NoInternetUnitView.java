/*
 * A no-connection placeholder whose whole area is the click target: a tap runs the reload callback
 * and then the tap callback, each only if it has been assigned. The callbacks are package-level
 * fields with no setter here, and the text colour can be changed at runtime.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.core.R;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class NoInternetUnitView extends LinearLayout implements View.OnClickListener {

    BasicCallBack tapCallback;
    BasicCallBack reloadCallback;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public NoInternetUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.no_internet_unit_view, this, true);
        // The listener is on this layout itself, so a tap on any child that does not handle clicks
        // reaches onClick.
        setOnClickListener(this);
    }

    /**
     * Hides both text rows but leaves the reload icon and the click handling as they are.
     */
    public void hideReloadAndTapText() {
        findViewById(R.id.reload_text).setVisibility(GONE);
        findViewById(R.id.tap_text).setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Both callbacks receive SUCCESS with a null payload, in this order; either may be null
        // and is then skipped.
        if (reloadCallback != null) {
            reloadCallback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
        }
        if (tapCallback != null) {
            tapCallback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
        }
    }

    /**
     * colorId is a colour resource id, resolved once and applied to the reload text, the reload
     * icon and the tap text.
     */
    public void setColor(int colorId) {
        int color = resourceProvider.getColor(colorId);
        ((TextView) findViewById(R.id.reload_text)).setTextColor(color);
        ((IconUnitView) findViewById(R.id.reload_icon)).setTextColor(color);
        ((TextView) findViewById(R.id.tap_text)).setTextColor(color);

    }
}
