/*
 * Draws the checkout coupon section as a divider followed by the shared coupon card, which
 * receives the model and apply callback unchanged.
 */
package com.shop.checkout.ui

import androidx.compose.runtime.Composable
import com.shop.common.api.data.CouponSectionModel
import com.shop.common.ui.checkout.ApplyCouponCard
import com.shop.common.ui.util.VerticalDivider

@Composable
fun CouponSectionCard(couponSectionModel: CouponSectionModel, onCouponApply: (String) -> Unit) {
    VerticalDivider()
    ApplyCouponCard(couponSectionModel, onCouponApply)
}
