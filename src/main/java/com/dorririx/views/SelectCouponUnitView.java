/*
 * Shows one selectable coupon with a count stepper. The constructor inflates the layout and
 * registers a weak reference with AppHelper.storyUploader. bindCoupon stores the CartItem and the
 * ProgressTracker, registers the coupon as a pending key, and fills the name, optional description
 * and denomination. It then copies the tracker's count into the item, wires the decrease, add and
 * select listeners, and calls updateSelection. updateSelection uses canAfford to set selected and
 * the plus sign colour, then resyncs the count from the tracker.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.b.g_2;
import com.dorririx.android.R;
import com.dorririx.content.CartItem;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.ProgressTracker;

import java.lang.ref.WeakReference;

public class SelectCouponUnitView extends LinearLayout {
    CartItem coupon;
    /**
     * Boxed and null until the first updateSelection, which sets it from couponSelector.canAfford.
     */
    Boolean selected;
    ProgressTracker couponSelector;

    public SelectCouponUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.select_coupon_unit_view, this, true);
        WeakReference<SelectCouponUnitView> weakReference = new WeakReference<SelectCouponUnitView>(this);
        AppHelper.storyUploader.add(weakReference);
    }

    /**
     * A null coupon returns early. couponSelector is used at once, so it must be non-null. The
     * tracker's count overwrites the item's quantity before it is displayed, so the tracker
     * decides the count.
     */
    public void bindCoupon(CartItem coupon, ProgressTracker couponSelector) {
        if (coupon ==null) {
            return;
        }
        this.coupon = coupon;
        this.couponSelector = couponSelector;
        this.couponSelector.addPendingKey(coupon);
        TextView couponCountView = ((TextView) this.findViewById(R.id.coupon_count));
        TextView nameView = (TextView) findViewById(R.id.select_coupon_name);
        nameView.setText(coupon.getName());
        // The description view is hidden for null or empty text, so text from an earlier binding
        // is not left visible.
        if (coupon.getDescription() == null || coupon.getDescription().isEmpty()) {
            this.findViewById(R.id.select_coupon_desc).setVisibility(GONE);
        } else {
            this.findViewById(R.id.select_coupon_desc).setVisibility(VISIBLE);
            ((TextView) this.findViewById(R.id.select_coupon_desc)).setText(coupon.getDescription());
        }


        ((TextView) findViewById(R.id.denomination)).setText(""+coupon.getDenomination());
        int startCount = couponSelector.getItemCount(coupon);
        coupon.setQuantity(startCount);
        couponCountView.setText(""+startCount);
        // The decrease and add listeners both receive the same view, item, tracker and count view.
        this.findViewById(R.id.coupon_decrease_frame).setOnClickListener(new CouponDecreaseClickListener(this, coupon, couponSelector, couponCountView));

        this.findViewById(R.id.coupon_add_frame).setOnClickListener(new CouponAddClickListener(this, coupon, couponSelector, couponCountView));

        this.setOnClickListener(new CouponSelectClickListener(this, coupon));

        ImageView imageView = (ImageView) this.findViewById(R.id.select_coupon_image);
        g_2 imageLoader = g_2.a();
        imageLoader.a(coupon.getImageUrl(), imageView);

        updateSelection();

    }


    /**
     * Returns 0 before any bind, otherwise the quantity last synced from the tracker.
     */
    public int getCount() {
        if (coupon == null) {
            return 0;
        }
        return coupon.getQuantity();
    }

    public String getCid() {
        if (coupon == null) {
            return null;
        }
        return coupon.getCouponId();
    }


    /**
     * Needs an earlier bindCoupon, because coupon and couponSelector are used without null checks.
     * The count is read from the tracker again and written to both the item and the display, so
     * the three stay in step.
     */
    public void updateSelection() {
        if(!couponSelector.canAfford(coupon)) {
            selected = false;
            ((TextView) this.findViewById(R.id.plus_sign)).setTextColor(getResources().getColor(R.color.white_level_60));
        } else {
            selected = true;
            ((TextView) this.findViewById(R.id.plus_sign)).setTextColor(getResources().getColor(R.color.black));
        }
        int count = couponSelector.getItemCount(coupon);
        coupon.setQuantity(count);
        ((TextView) this.findViewById(R.id.coupon_count)).setText(""+count);
    }


}
