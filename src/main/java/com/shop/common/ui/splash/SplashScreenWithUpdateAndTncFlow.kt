/*
 * Runs the app's splash sequence: the logo fades in and shrinks, then either a force-update check,
 * the terms acceptance check and navigation follow, or, after account deletion, a confirmation
 * sheet appears. One LaunchedEffect drives the timing and writes to remembered state holders: logo
 * visibility, scale, the two acceptance flags and the force-update trigger. The bottom-sheet
 * layout and SplashScreenAnimation read those holders to choose what to draw. The sheet opens only
 * from code and cannot be dismissed by gesture, so leaving the screen depends on navigator or the
 * alsariaNavigator callbacks.
 */
package com.shop.common.ui.splash

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import com.alsaria.alsaria.signin.impl.ui.tnc_buyers_agreement_deletion_bottomsheet.SuccessfullyDeletedBottomSheet
import com.shop.common.api.actions.AlsariaNavigator
import com.shop.common.api.splash.SplashScreenViewModel
import com.shop.common.ui.force_update.ForceUpdateDialog
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet.AnimatedProgressBar
import com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet.BrandLogo
import com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet.CustomSnackbar
import com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet.TncBuyersAgreementBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.compose.koinInject

/**
 * Entry composable; navigator is the single continuation callback, called when the user may
 * proceed past the splash.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SplashScreenWithUpdateAndTncFlow(
    isFromUserDeletionFlow: Boolean,
    alsariaNavigator: AlsariaNavigator,
    onboardingStatus: MutableState<Boolean>,
    storeType: MutableState<String>,
    navigator: () -> Unit
) {
    val splashScreenViewModel = koinInject<SplashScreenViewModel>()
    val logoVisible = remember {
        mutableStateOf(false)
    }
    var scale by remember {
        mutableStateOf(2f)
    }
    // confirmValueChange refuses every value change offered for confirmation, and with
    // sheetGesturesEnabled false the user cannot swipe the sheet away; show() below opens it.
    val sheetState =
        rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = {
                false
            }
        )
    // Both flags start true, so before the acceptance response arrives the sheet content never
    // renders the agreement sheet.
    val isTncAccepted = remember {
        mutableStateOf(true)
    }
    val isBuyersAgreementAccepted = remember {
        mutableStateOf(true)
    }
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Interpolates between scale values over 1000 ms; when scale drops from 2 to 1 the logo
    // shrinks from double size to normal.
    val animatedScale: Float by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(
            durationMillis = 1000,
            easing = LinearOutSlowInEasing
        ),
    )
    val triggerForceUpdate = remember {
        mutableStateOf(false)
    }
    // The constant key runs this effect once while the composable stays in composition.
    LaunchedEffect(true) {
        if (!isFromUserDeletionFlow) {
            // Awaiting the async block makes this sequential: 1 s blank, then the logo appears and
            // shrinks, then 2 s more, so the checks start about 3 s in.
            val animation = async {
                delay(1000)
                logoVisible.value = true
                scale = 1f
                delay(2000)
            }
            animation.await()
            // Launched in the remembered composition scope rather than the effect's own scope, so
            // it is cancelled when this composable leaves composition.
            coroutineScope.launch {
                // A forced update ends the flow here: the dialog is shown, and neither the
                // acceptance call nor navigation happens.
                if (splashScreenViewModel.isForceUpdate().await()) {
                    triggerForceUpdate.value = true
                    return@launch
                }
                val acceptanceResponse = splashScreenViewModel.tncBuyersAgreementApiCall().await()
                isTncAccepted.value = acceptanceResponse.isTncAccepted
                isBuyersAgreementAccepted.value = acceptanceResponse.isBuyersAgreementAccepted
                // A "b2b" store whose onboarding is not finished proceeds regardless of
                // acceptance; for example, storeType "b2b" with onboardingStatus false calls
                // navigator even when both flags are false.
                if (storeType.value == "b2b" && !onboardingStatus.value) {
                    navigator()
                } else {
                    // sheetState.show() animates the sheet, so it is called on the main
                    // dispatcher.
                    withContext(Dispatchers.Main) {
                        if (acceptanceResponse.isTncAccepted && acceptanceResponse.isBuyersAgreementAccepted) {
                            navigator()
                        } else {
                            sheetState.show()
                        }
                    }
                }
            }
        } else {
            // The deletion flow uses the same 3 s timing but skips all checks; the flags stay
            // true, so the sheet shows the deletion confirmation.
            delay(1000)
            logoVisible.value = true
            scale = 1f
            delay(2000)
            sheetState.show()
        }
    }
    ModalBottomSheetLayout(
        sheetContent = {
            if (isTncAccepted.value && isBuyersAgreementAccepted.value) {
                if (isFromUserDeletionFlow) {
                    SuccessfullyDeletedBottomSheet({ alsariaNavigator.navigateBack() }) {
                        alsariaNavigator.navigateToOnBoarding()
                    }
                }
            } else {
                // The flags are inverted on purpose: true here means that agreement is still
                // outstanding and must be shown.
                TncBuyersAgreementBottomSheet(
                    isBuyerAgreementAccepted = !isBuyersAgreementAccepted.value,
                    isTncAccepted = !isTncAccepted.value,
                    onAcceptClick = {
                        splashScreenViewModel.acceptTnc {
                            // The callback gets true when acceptance succeeded, and only then does
                            // the user proceed; the sheet stays open otherwise.
                            if (it) {
                                navigator()
                            } else {
                                // Shown through the shared host that SplashScreenAnimation hands
                                // to CustomSnackbar.
                                coroutineScope.launch { snackbarHostState.showSnackbar(message = "Something went wrong. Try again") }
                            }
                        }
                    }, onReviewClick = { alsariaNavigator.WebViewClickCallBackAction(it) })
            }
        },
        sheetState = sheetState,
        sheetGesturesEnabled = false,
        sheetShape = RoundedCornerShape(
            topStart = AppDimens.dp16,
            topEnd = AppDimens.dp16
        ),
    ) {
        SplashScreenAnimation(
            logoVisible = logoVisible,
            snackbarHostState = snackbarHostState,
            animatedScale = animatedScale
        )
        // Drawn over the splash content once the force-update check sets the trigger.
        if (triggerForceUpdate.value) {
            ForceUpdateDialog(alsariaNavigator)
        }
    }
}

/**
 * Draws the black splash background, the snackbar host and the fading logo column; it holds no
 * state of its own.
 */
@Composable
fun SplashScreenAnimation(
    logoVisible: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    animatedScale: Float,
) {
    Box(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        CustomSnackbar(
            message = "Something went wrong. Try again",
            snackbarHostState = snackbarHostState
        )
        AnimatedVisibility(
            visible = logoVisible.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Three rows of equal weight split the height into thirds: an empty spacer, the
            // centred logo and the progress bar.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {}
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    BrandLogo(
                        modifier = Modifier
                            .scale(animatedScale)
                    )
                }
                // The bottom padding lifts the progress bar off the lower edge of the last third.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(bottom = AppDimens.dp115),
                    contentAlignment = Alignment.BottomCenter
                ) { AnimatedProgressBar() }
            }
        }
    }
}
