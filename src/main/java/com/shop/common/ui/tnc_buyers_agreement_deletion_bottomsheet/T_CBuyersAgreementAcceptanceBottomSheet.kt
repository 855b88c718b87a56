/*
 * Picks and renders an agreement-update bottom sheet from two acceptance flags, and also holds a
 * few small UI helpers. TncBuyersAgreementBottomSheet selects one of three wrappers. Each wrapper
 * fills fixed title, disclaimer and footer text into AgreementAcceptanceTemplateBottomSheet and
 * passes the accept and review callbacks through unchanged. The animated progress bar, the white
 * snackbar host and the logo composable share no state with the sheets or with each other.
 */
package com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.shop.common.api.shared.SharedResourceHolder
import com.shop.common.ui.style.AppDimens
import kotlinx.coroutines.delay

@Composable
private fun CustomSnackbar(snackbarData: SnackbarData) {
    Snackbar(snackbarData = snackbarData, backgroundColor = Color.White, contentColor = Color.Black)
}

@Composable
fun AnimatedProgressBar() {
    // progressState starts at 0 and is remembered, so the one-second effect sets it to 1 only
    // once. animateFloatAsState then animates the drawn value from 0 to 1 instead of jumping.
    val progressState = remember { mutableStateOf(0f) }
    val progress by animateFloatAsState(targetValue = progressState.value)

    // Keyed on Unit, the effect runs once per entry into composition, so leaving and re-entering
    // restarts the bar from empty.
    LaunchedEffect(Unit) {
        delay(1000)
        progressState.value = 1f
    }

    Box(
        modifier = Modifier
            .width(AppDimens.dp140)
            .height(AppDimens.dp4)
            .background(Color.Gray, RoundedCornerShape(AppDimens.dp2))
    ) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .background(Color.White, RoundedCornerShape(AppDimens.dp2))
        )
    }
}

@Composable
fun CustomSnackbar(
    message: String,
    snackbarHostState: SnackbarHostState
) {
    // Each snackbar goes through the private overload, which draws it with a white background and
    // black text. Putting a message on screen is left to whoever calls showSnackbar on the same
    // host state.
    SnackbarHost(
        hostState = snackbarHostState,
        snackbar = { data -> CustomSnackbar(data) }
    )
}
@Composable
fun BrandLogo(modifier: Modifier = Modifier) {
    // Resolving the logo resource is followed by an unconditional failure.
    SharedResourceHolder.instance.load()
    throw NullPointerException()
}

@Composable
fun TncBuyersAgreementBottomSheet(
    modifier: Modifier = Modifier,
    isBuyerAgreementAccepted: Boolean = false,
    isTncAccepted: Boolean = false,
    onAcceptClick: () -> Unit,
    onReviewClick: (agreementType: String) -> Unit
) {
        // The combined case is checked first because either single-flag branch would otherwise
        // match it. For example, (true, false) shows the buyer's agreement sheet and (false, true)
        // shows the terms sheet. When both flags are false, nothing is emitted.
        if(isBuyerAgreementAccepted && isTncAccepted){
            TncAndBuyersAgreementBottomSheet(modifier, onAcceptClick, onReviewClick)
        }
        else if (isBuyerAgreementAccepted) {
            BuyersAgreementAcceptanceBottomSheet(modifier, onAcceptClick, onReviewClick)
        }
        else if(isTncAccepted){

            TermsAndConditionsBottomSheet(modifier, onAcceptClick, onReviewClick)
        }

}

@Composable
fun BuyersAgreementAcceptanceBottomSheet(
    modifier: Modifier,
    onAcceptClick: () -> Unit,
    onReviewClick: (agreementType: String) -> Unit
) {
    // Only this wrapper sets isBuyersAgreementTemplate to true, and the template decides what that
    // changes. The review lambda forwards the agreement type unchanged.
    AgreementAcceptanceTemplateBottomSheet(
        modifier = modifier,
        title = "Buyer's Agreement Update",
        disclaimer = "We’ve updated our Buyer's Agreement to serve you better. Please review and accept them to continue accessing the Brightpath Studio.",
        linkLabel = "Review Buyer's Agreement",
        bottomText = "By accepting, you acknowledge that you have read and agree to the updated terms.",
        isBuyersAgreementTemplate = true,
        onAcceptClick = onAcceptClick,
        onReviewClick = { onReviewClick(it) }
    )
}

@Composable
fun TermsAndConditionsBottomSheet(
    modifier: Modifier,
    onAcceptClick: () -> Unit,
    onReviewClick: (agreementType: String) -> Unit
) {
    // Leaves isBuyersAgreementTemplate at the template default, and its disclaimer carries an
    // explicit line break between the two sentences.
    AgreementAcceptanceTemplateBottomSheet(
        modifier = modifier,
        title = "Terms & Conditions Update",
        disclaimer = "We’ve updated our Terms & Conditions to serve you better.\nPlease review and accept them to continue accessing the Brightpath Studio.",
        linkLabel = "Review Terms & Conditions",
        bottomText = "By accepting, you acknowledge that you have read and agree to the updated terms.",
        onAcceptClick = onAcceptClick,
        onReviewClick = { onReviewClick(it) }
    )
}

@Composable
fun TncAndBuyersAgreementBottomSheet(
    modifier: Modifier,
    onAcceptClick: () -> Unit,
    onReviewClick: (agreementType: String) -> Unit
) {
    // This combined sheet sets only showTncAndBuyersAgreementLink and passes no linkLabel. onReviewClick is
    // passed through directly, which calls it with the same argument as the wrapping lambdas in
    // the other sheets.
    AgreementAcceptanceTemplateBottomSheet(
        modifier = modifier,
        title = "T&C and Buyer’s Agreement Update",
        disclaimer = "We’ve updated our T&C and Buyer’s Agreement to serve you better. Please review and accept them to continue accessing the Brightpath Studio.",
        bottomText = "By accepting, you acknowledge that you have read and agree to the updated terms.",
        showTncAndBuyersAgreementLink = true,
        onAcceptClick = onAcceptClick,
        onReviewClick = onReviewClick
    )
}
