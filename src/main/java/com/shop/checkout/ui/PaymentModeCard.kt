/*
 * Shows a single payment row, preceded by a divider, with the payment label at the start and the
 * selected payment mode's title at the end. A null label or a null selected mode produces empty
 * text, so the row still lays out.
 */
package com.shop.checkout.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.PaymentMethodModel
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.CoponaText

@Composable
fun PaymentMethodCard(
    paymentMethodModel: PaymentMethodModel
) {

    // The divider is emitted before the Row as a sibling in the caller's layout, not inside the
    // row itself.
    VerticalDivider()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppDimens.cardRowHeight)
            .padding(start = AppDimens.dp16, end = AppDimens.dp16),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CoponaText(
            text = paymentMethodModel.label ?: "",
            fontSize = AppDimens.sp14,
            textColor = Color.Black,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .wrapContentSize()
        )

        // The mode title uses a smaller, lighter font than the label, so the label reads as the
        // row's heading.
        CoponaText(
            text = paymentMethodModel.selectedPaymentMode?.title ?: "",
            fontSize = AppDimens.sp12,
            textColor = Color.Black,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .wrapContentSize()
        )
    }


}
