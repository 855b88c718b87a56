/*
 * Makes the user accept the terms and buyer's agreement before going on. On first composition it
 * fetches both acceptance flags through the splash view model. If both are accepted it calls
 * navigator straight away. Otherwise it shows a dimmed full-screen overlay holding a card with the
 * agreement bottom sheet. Accepting calls acceptTnc: on success it navigates and then closes the
 * dialog, and on failure it shows a snackbar. Review clicks go to the navigator's web view action.
 */
package com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.shop.common.api.actions.AlsariaNavigator
import com.shop.common.api.splash.SplashScreenViewModel
import com.shop.common.ui.style.AppDimens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.compose.koinInject

@Composable
fun TncBuyersAgreementDeletionFlowProfileScreen(
    alsariaNavigator: AlsariaNavigator,
    navigator: () -> Unit,
) {

    val splashScreenViewModel: SplashScreenViewModel = koinInject()
    val openDialog = remember { mutableStateOf(false) }
    // These defaults are overwritten before openDialog can turn true, so the dialog never sees
    // them.
    val isTncAccepted = remember { mutableStateOf(true) }
    val isBuyersAgreementAccepted = remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()
    // The key is the constant true, so the fetch runs once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        coroutineScope.launch {
            // This waits for the deferred API result before any flag is read.
            val responseDto = splashScreenViewModel.tncBuyersAgreementApiCall().await()

            isTncAccepted.value = responseDto.isTncAccepted
            isBuyersAgreementAccepted.value = responseDto.isBuyersAgreementAccepted

            // The branch reads the response directly rather than the state holders, and switches
            // to the main dispatcher before navigating or changing dialog state.
            withContext(Dispatchers.Main) {
                // Both agreements already accepted: continue without showing the dialog
                if (responseDto.isTncAccepted && responseDto.isBuyersAgreementAccepted)
                    navigator()
                else {
                    openDialog.value = true
                }
            }
        }
    }

    if (openDialog.value) {
        TncBuyersAgreementDialog(
            splashScreenViewModel,
            alsariaNavigator,
            isBuyersAgreementAccepted.value,
            isTncAccepted.value,
            navigator = navigator,
            onDismiss = {
                openDialog.value = false
            }
        )
    }
}

@Composable
fun TncBuyersAgreementDialog(
    splashScreenViewModel: SplashScreenViewModel,
    alsariaNavigator: AlsariaNavigator,
    isBuyerAgreementAccepted: Boolean = false,
    isTncAccepted: Boolean = false,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    onDismiss: () -> Unit,
    navigator: () -> Unit
) {
    // Remembered so queued snackbars survive recompositions of the dialog.
    val snackBarHostState = remember { SnackbarHostState() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            shape = RoundedCornerShape(AppDimens.dp10),
            elevation = AppDimens.dp8,

            ) {

            // The flags are inverted here, so the sheet gets true for each agreement still
            // unaccepted. For example, isTncAccepted false with the buyer's agreement true gives
            // the sheet isTncAccepted true and isBuyerAgreementAccepted false.
            TncBuyersAgreementBottomSheet(
                modifier = Modifier.fillMaxWidth(),
                isBuyerAgreementAccepted = isBuyerAgreementAccepted.not(),
                isTncAccepted = isTncAccepted.not(),
                onAcceptClick = {
                    splashScreenViewModel.acceptTnc { isSuccess ->
                        if (isSuccess) {
                            // Navigation runs before onDismiss, which clears openDialog in the
                            // caller and removes this dialog.
                            navigator()
                            onDismiss()
                        } else {
                            // showSnackbar suspends, so it runs in the given scope, which by
                            // default is remembered by this composable.
                            coroutineScope.launch {
                                snackBarHostState.showSnackbar("Something went wrong. Try again")
                            }
                        }
                    }
                },
                onReviewClick = {
                    alsariaNavigator.WebViewClickCallBackAction(it)
                }
            )
        }

        // Placed after the card in the Box so it draws above it at bottom center.
        SnackbarHost(
            hostState = snackBarHostState,
            modifier = Modifier.align(Alignment.BottomCenter)
        )

    }
}
