/*
 * Renders a coupon entry card: a bold title from the coupon section model, then a row holding a
 * text field for the code and a black Apply button. The typed code lives only in this composable's
 * remembered state, and pressing the button hands it to the caller's callback, which decides what
 * applying means.
 */
package com.shop.common.ui.checkout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.material.icons.filled.Edit
import com.shop.common.api.data.CouponSectionModel
import com.shop.common.ui.common.EditTextWidgetsViewAllWidget
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ctaButtonBlack
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.CoponaText

/**
 * Only reads the title from the model; the code typed by the user reaches the outside world solely
 * through onCouponApply.
 */
@Composable
fun ApplyCouponCard( couponSectionModel: CouponSectionModel,
    onCouponApply: (String) -> Unit) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppDimens.dp16, AppDimens.dp8)
    ) {

        // A null title becomes an empty string, so the text row is still laid out with no visible
        // text.
        CoponaText(
            text = couponSectionModel.title.orEmpty(),
            fontSize = AppDimens.sp14,
            textColor = Color.Black,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.wrapContentWidth()
        )

        SpacerVerticalAtom(AppDimens.dp6)

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {

           // Remembered state survives recomposition but resets if this card leaves the
           // composition, so a typed code is lost when the card is removed.
           var couponCodeText by remember { mutableStateOf("") }
            var isApplied by remember { mutableStateOf(false) }
            var supportingText by remember {mutableStateOf("")}
                // Takes 70% of the row width; the clear action and text changes both write back
                // into couponCodeText.
                EditTextWidgetsViewAllWidget(
                    text = couponCodeText,
                    onTextChange = { fullName -> couponCodeText = fullName },
                    onClearClick = { couponCodeText = "" },
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
                    clearIcon = false,
                    spaceAllow = true,
                    modifier = Modifier.fillMaxWidth(0.7f).height(AppDimens.dp48),
                    isError = !isApplied && couponCodeText.isNotEmpty(),
                    supportingText = supportingText,
                    showLeadingResId = true,
                    leadingIconEditText = Icons.Filled.Edit,
                )
            Spacer(modifier = Modifier.width(AppDimens.dp6))

            // In a Row, fillMaxWidth here fills whatever width the field and spacer leave, not the
            // full row.
            ctaButtonBlack(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(bottom = AppDimens.dp12)
                    .clickable {
                        // Passes the current text as typed, including an empty string, with no
                        // validation here.
                        onCouponApply(couponCodeText)
                    },
                text = "Apply",
                clipRadius = AppDimens.dp24
            )
        }


    }
}
