/*
 * A notification badge: a red rounded label that shows a positive count and hides the whole view
 * for zero or less. A static flag shared by every instance can make setCount ignore updates.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.core.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

import java.lang.ref.WeakReference;

public class NotificationCountUnitView extends FrameLayout {

    TextView countText;
    /**
     * Static, so setting it affects every badge in the process at once. While it is true, setCount
     * leaves each view exactly as it was.
     */
    private static boolean countSuppressed = false;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public NotificationCountUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.notification_count_unit_view, this, true);
        new WeakReference<>(this);
        countText = (TextView) findViewById(R.id.drawer_item_unit_view_count);
        // The red fill has a 12dp corner radius and a zero-width stroke.
        GradientDrawable drawable = DrawableUtils.createRoundedDrawable(resourceProvider.getColor(com.dorririx.common.R.color.red), DisplayUtils.dpToPxCeil(12f), 0, 0);
        countText.setBackground(drawable);
    }

    public void setCount(int notifyCount) {
        if (countSuppressed)
            return;
        // Zero or negative hides the whole badge. For example, 3 makes it visible and shows "3" in
        // white.
        if (notifyCount <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            countText.setText(Integer.toString(notifyCount));
            countText.setTextColor(Color.WHITE);
        }
    }
}
