/*
 * Clickable card showing a plan title, an optional description, and either a button label or a
 * forward arrow. initViews inflates the layout, adds 10dp padding, makes the whole card its own
 * click target, and applies optional XML attributes for title colour and button and icon
 * visibility. setPlanInfo then fills the texts and may override that visibility. A tap logs a
 * "purchase_button" event with the URL, name and button text, then opens actionUrl through
 * Navigator.
 */
package com.dorririx.creation.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.core.analytics.EventTracker;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.util.Navigator;
import com.dorririx.creation.R;

import java.util.HashMap;
import java.util.Map;

public class PlanInfoUnitView extends RelativeLayout implements View.OnClickListener {

    /**
     * Sent in the click event as "name", or "NA" when null.
     */
    public String planName;
    public String actionUrl;
    public TextView titleView;
    public TextView descriptionView;
    public TextView planButton;
    public com.dorririx.core.views.IconUnitView forwardArrowIcon;
    /**
     * Sent in the click event as "btnText", or "NA" when null.
     */
    String buttonText;

    public PlanInfoUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.plan_info_unit_view, this, true);
        int padding = DimensionUtils.dpToPx(10.0F);
        this.setPadding(padding, padding, padding, padding);
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        planButton = (TextView) findViewById(R.id.planButton);
        forwardArrowIcon= (com.dorririx.core.views.IconUnitView) findViewById(R.id.iconForwardArrow);
        this.setOnClickListener(this);

        if(attrs!=null){
            // Attribute defaults are black title text, button hidden and arrow shown. The
            // TypedArray is recycled once read.
            TypedArray attributes=context.getTheme().obtainStyledAttributes(attrs,R.styleable.PlanInfoUnitView,0,0);
            int textColor=attributes.getColor(R.styleable.PlanInfoUnitView_planInfoTextColor,ContextCompat.getColor(getContext(),R.color.black));
            boolean showPlanButton=attributes.getBoolean(R.styleable.PlanInfoUnitView_planInfoButton,false);
            boolean showIcon=attributes.getBoolean(R.styleable.PlanInfoUnitView_planInfoIcon,true);
            planButton.setVisibility(showPlanButton?View.VISIBLE:View.GONE);
            forwardArrowIcon.setVisibility(showIcon?View.VISIBLE:View.GONE);
            titleView.setTextColor(textColor);
            attributes.recycle();
        }
    }

    public void setPlanInfo(String planName, String title, String description, String actionUrl,String buttonText) {
        this.planName = planName;
        this.buttonText = buttonText;
        // An empty title keeps whatever text is already there. The description is only ever made
        // visible here, so a later empty description leaves the earlier one showing.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(description)){
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(description);
        }
        // Without button text the arrow icon is shown instead of the button
        if(!TextUtils.isEmpty(buttonText)){
            // When text is given, the visibility of the button and arrow is left as the XML
            // attributes set it.
            planButton.setText(buttonText);
        }else{
            forwardArrowIcon.setVisibility(VISIBLE);
            planButton.setVisibility(GONE);
        }
        this.actionUrl = actionUrl;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored unless the view's context is an Activity.
        if (getContext() instanceof Activity) {
            Map<String, String> map = new HashMap<>();
            map.put("url", actionUrl);
            String name = planName ;
            if (planName == null) {
                name = "NA";
            }
            String btnText = buttonText;
            if (buttonText == null) {
                btnText = "NA";
            }
            map.put("name", name);

            map.put("btnText", btnText);
            EventTracker.logEvent("purchase_button", map);


            // actionUrl is opened even when null; the event map holds it as-is too.
            Navigator.getInstance().openUrl(actionUrl, null);
        }
    }
}
