/*
 * Shows a red rounded badge with a count and hides itself when the count is zero or less. During
 * construction each instance adds a weak reference to itself to
 * AuthStateTracker.notificationCountViews, so that list can reach live badges without keeping them
 * in memory.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.lang.ref.WeakReference;

import resource.ResourceProvider;

public class NotificationCountUnitView extends FrameLayout {

    TextView countText;
    /**
     * This field is static, so one value applies to every badge. While it is true, setCount
     * returns without changing anything.
     */
    private static boolean suppressed;

    private ResourceProvider resources;

    public NotificationCountUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        LayoutInflater.from(context).inflate(R.layout.notification_count_unit_view, this, true);
        WeakReference wr = new WeakReference(this);
        AuthStateTracker.notificationCountViews.add(wr);
        countText = (TextView) findViewById(R.id.drawer_item_unit_view_count);
        // The background is a red shape whose 12 dp corner radius is converted to pixels before
        // use.
        GradientDrawable shape = ShapeUtils.createRoundedShape(resources.getColor(com.dorririx.common.R.color.red), DimensionUtils.dpToPx(12.0F), 0, 0);
        countText.setBackground(shape);
    }

    public void setCount(int count) {
        if(suppressed){
            return;
        }
        // For example, setCount(0) or setCount(-3) hides the badge, and setCount(7) shows it with
        // the text 7 in white.
        if(count <= 0){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            countText.setText(Integer.toString(count));
            countText.setTextColor(Color.WHITE);
        }
    }
}
