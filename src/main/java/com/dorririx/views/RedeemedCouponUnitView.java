/*
 * Displays a redeemed coupon. bindCoupon fills the title, code, validity, value and used state,
 * shows or hides a mask, and passes the image URL and image view to g_2.a. It then installs click
 * listeners that each receive this view. copyCode puts the coupon code on the clipboard through
 * ClipboardUtils and reports success or failure in a long toast.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.b.g_2;
import com.dorririx.android.R;
import com.dorririx.content.Coupon;
import com.dorririx.utils.ClipboardUtils;

public class RedeemedCouponUnitView extends LinearLayout {


    Coupon coupon;

    public RedeemedCouponUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.redemeed_coupon_layout, this, true);
    }

    /**
     * A null coupon leaves the previous binding and listeners untouched. Each bind replaces the
     * listeners, because a view keeps only one click listener.
     */
    public void bindCoupon(Coupon coupon) {
        if (coupon == null) {
            return;
        }
        this.coupon = coupon;
        TextView titleView = (TextView) findViewById(R.id.redeemed_coupon_title);
        titleView.setText(coupon.getTitle());
        TextView codeView = (TextView) findViewById(R.id.redeemed_coupon_code);
        codeView.setText(coupon.getCode());
        TextView validityView = (TextView) findViewById(R.id.redeemed_coupon_validity_text);
        validityView.setText(coupon.getValidityText());
        TextView valueView = (TextView) findViewById(R.id.redeemed_coupon_value);
        valueView.setText(""+coupon.getValue());
        // The status text and the opposite action label are chosen together: a used coupon reads
        // Used alongside Mark as Unused.
        if (coupon.isUsed()) {
            ((TextView) findViewById(R.id.redeemed_coupon_use_text)).setText("Used");
            ((TextView) findViewById(R.id.redeemed_coupon_use_marking)).setText("Mark as Unused");
        } else {
            ((TextView) findViewById(R.id.redeemed_coupon_use_text)).setText("Unused");
            ((TextView) findViewById(R.id.redeemed_coupon_use_marking)).setText("Mark as Used");
        }
        if (coupon.isMasked()) {
            findViewById(R.id.redeemed_coupon_mask).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.redeemed_coupon_mask).setVisibility(GONE);
        }

        g_2 imageLoader = g_2.a();
        ImageView imageView = (ImageView) findViewById(R.id.redeemed_coupon_image);
        imageLoader.a(coupon.getImageUrl(), imageView);

        findViewById(R.id.redemeed_coupon_copy_frame).setOnClickListener(new CouponCopyClickListener(this));
        findViewById(R.id.redeemed_coupon_code).setOnClickListener(new CouponCodeClickListener(this));
        setOnClickListener(new CouponClickListener(this, coupon));
    }

     /**
      * Reads the coupon stored by bindCoupon, so it needs an earlier non-null bind. It is
      * package-private, so listener classes in this package can call it.
      */
     final void copyCode() {
        Boolean success = ClipboardUtils.copyToClipboard(getContext(), coupon.getCode());
        if (success) {
            Toast.makeText(getContext(), "Copied your code successfully", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), "Unable to copy your code. Please try again.", Toast.LENGTH_LONG).show();
        }

    }
}
