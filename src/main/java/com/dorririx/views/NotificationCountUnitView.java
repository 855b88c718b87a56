/*
 * A badge that shows a count on a red rounded background and hides itself when the count is zero
 * or negative. Each instance adds a weak reference to Utilities.weakRefs, so it is reachable from
 * there without being kept alive. setCountHighlighted also turns the text white, and it does
 * nothing while the static hidden flag, shared by every instance, is true.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.util.Utilities;

import java.lang.ref.WeakReference;

public class NotificationCountUnitView extends FrameLayout {
    TextView countView;

    private static boolean hidden = false;

    public NotificationCountUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.notification_count_unit_view, this, true);
        WeakReference ref = new WeakReference<>(this);
        Utilities.weakRefs.add(ref);
        countView = findViewById(R.id.drawer_item_unit_view_count);
        // The corner radius of 12 dp is converted to pixels before the background is built.
        GradientDrawable d = DimenUtils.createRoundedBackground(DimenUtils.getColor(com.dorririx.ads.R.color.red), DimenUtils.dpToPx(12.0F), 0, 0);
        countView.setBackground(d);
    }

    /**
     * setCount(0) or setCount(-2) hides the badge, and setCount(3) shows "3". The text color is
     * not changed, so white from an earlier setCountHighlighted call stays.
     */
    public void setCount(int count) {
        if (count <= 0)
            setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            countView.setText("" + count);
        }
    }

    /**
     * Checks the shared hidden flag first, so while it is set the badge keeps whatever count and
     * visibility it had.
     */
    public void setCountHighlighted(int count) {
        if (hidden) {
            return;
        }

        if (count <= 0)
            setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            countView.setText(Integer.toString(count));
            countView.setTextColor(Color.WHITE);
        }
    }
}
