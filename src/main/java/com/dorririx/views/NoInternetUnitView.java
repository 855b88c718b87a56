/*
 * Shows a no-connection card whose whole area is one tap target; a tap reports SUCCESS with no
 * data to two callbacks an owner supplies through setCallbacks.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorririx.android.R;
import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;

public class NoInternetUnitView extends LinearLayout implements View.OnClickListener {
    ////////////////////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////////////////////
    ResultCallback primaryCallback, secondaryCallback;



    ////////////////////////////////////////////////////////////////////////////////////////////
    // constructors & initializers
    ////////////////////////////////////////////////////////////////////////////////////////////
    public NoInternetUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.no_internet_unit_view, this, true);

        // Taps anywhere on the card, not just on one button, reach onClick.
        this.setOnClickListener(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // getters & setters
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void setCallbacks(ResultCallback primary, ResultCallback secondary) {
        this.primaryCallback = primary;
        this.secondaryCallback = secondary;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // onClickListeners
    ////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // The secondary callback runs before the primary one; if the secondary throws, the primary
        // is not reached.
        this.secondaryCallback.onResult(ResultCode.SUCCESS, null);
        this.primaryCallback.onResult(ResultCode.SUCCESS, null);
    }
}
