package com.shop.common.ui.pdp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.z0_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.text.font.z_2
import com.shop.common.api.data.BottomBar
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.showAppText
import com.shop.common.ui.util.singleClickable

/** Poduct Details Screen Components **/
@Composable
fun BottomCTAs(
    modifier: Modifier,
    selectedSize: String?,
    selectProductId: Long?,
    bottomBar: BottomBar?,
    sharedViewModel: SharedViewModel,
    isVariantIdPresentInCart: z0_2<Boolean>,
    onAddToCartClick: () -> Unit,
    onBuyWithCodClick: () -> Unit,
    onGoToCartClick: () -> Unit,
) {
  Row(
      modifier = modifier,
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center,
  ) {
    // This row only centers addToCartCta. All three click callbacks are passed straight through to
    // it.
    addToCartCta(
        selectedSize,
        selectProductId,
        null,
        sharedViewModel,
        isVariantIdPresentInCart,
        onAddToCartClick,
        onBuyWithCodClick,
        onGoToCartClick)
  }
}

/** Poduct Details Screen footer - Bottom Sheet Components **/
@Composable
fun BottomSheetCTA(
    modifier: Modifier,
    variantPresentInCart: Boolean,
    onCtaClick: () -> Unit,
) {
  // The click handler sits on the whole row, not just the text, so a tap anywhere inside it calls
  // onCtaClick.
  Row(
      modifier = modifier.singleClickable(onClick = { onCtaClick() }),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center,
  ) {
    // Only the label depends on variantPresentInCart. The same onCtaClick runs in both cases, so
    // the caller must choose the action that matches "Go To Cart" or "Done".
    val displayText = if (variantPresentInCart) "Go To Cart" else "Done"
    displayText.showAppText(
        fontSize = AppDimens.sp14,
        textColor = v1_2.b.l(),
        fontWeight = z_2.b.b(),
    )
  }
}
