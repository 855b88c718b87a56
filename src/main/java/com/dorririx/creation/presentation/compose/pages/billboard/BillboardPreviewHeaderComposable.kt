/*
 * Draws the billboard preview's top bar: a close icon at the start, a centered title, and an
 * action slot at the end whose content follows the upload state passed in as loader. In Idle the
 * slot holds a forward arrow, in Loading a progress spinner, and in any other state it stays an
 * empty rounded tile. A launched effect keyed on loader passes a Success URL to onSuccess, or a
 * Failure to onFailed, once per state value. Every callback is nullable, and a null one makes its
 * tap or outcome do nothing.
 */
package com.dorririx.creation.presentation.compose.pages.billboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import com.dorririx.creation.R
import com.dorririx.creation.features.BillBoard.BillboardUploadVM
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.appTypography
import dimens.Dimens

@Composable
fun BillboardPreviewHeaderComposable(onBackClicked: (() -> Unit)? = null,
                                     onNextClicked: (() -> Unit)? = null,
                                     onSuccess: ((String) -> Unit)? = null,
                                     onFailed: (() -> Unit)? = null,
                                     loader: BillboardUploadVM.UploadState = BillboardUploadVM.UploadState.Idle) {

    // Runs once per loader value. The saved flag keeps a configuration change from firing the
    // callback again for the same state.
    val handled = rememberSaveable(loader) { mutableStateOf(false) }
    // Keyed on loader, so the effect restarts whenever a new state arrives; for example Loading
    // then Success runs it twice, and only the second run calls a callback.
    LaunchedEffect(loader) {
        if (!handled.value) {
            handled.value = true
            // Idle and Loading still mark the flag as handled but call nothing.
            when(loader) {
                is BillboardUploadVM.UploadState.Success -> {
                    onSuccess?.invoke(loader.url)
                }
                BillboardUploadVM.UploadState.Failure -> {
                    onFailed?.invoke()
                }
                else -> {}
            }
        }
    }

    // Top padding sits outside the fixed height, so every child gets exactly headerHeight of
    // vertical space.
    Box(modifier = Modifier
            .padding(top = Dimens.headerTopPadding)
            .height(Dimens.headerHeight)
            .fillMaxWidth()) {
        Box(modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = Dimens.closeIconStartPadding)
                .clickable { onBackClicked?.invoke() }) {
            Icon(painter = painterResource(id = com.dorririx.core.R.drawable.ic_close_white_24dp),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                tint = Color.White)
        }

        // Centered on the full bar width, not between the two side items; the shadow drops two
        // pixels down with a one-pixel blur.
        Text(
            text = stringResource(id = R.string.live_screen_preview),
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(
                color = Color.White,
                fontFamily = appTypography().fontFamilies.header,
                shadow = Shadow(
                    color = AppColors.textShadow,
                    offset = Offset(0.0f, 2.0f),
                    blurRadius = 1.0f
                )
            )
        )

        // Width equals headerHeight and fillMaxHeight fills that same height, giving a square
        // tile; clip comes before background so the fill takes the rounded corners.
        Box(modifier = Modifier
                .padding(end = Dimens.actionEndPadding)
                .fillMaxHeight()
                .width(Dimens.headerHeight)
                .clip(RoundedCornerShape(Dimens.actionCornerRadius))
                .align(Alignment.CenterEnd)
                .background(AppColors.actionBackground)) {
            when(loader) {
                BillboardUploadVM.UploadState.Idle -> {
                    // Flag that turns the arrow off after its first tap, so repeated taps do not
                    // call onNextClicked twice; it survives configuration changes.
                    val enabled = rememberSaveable {
                        mutableStateOf(true)
                    }

                    Icon(painter = painterResource(id = R.drawable.icon_arrow_forward),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(Dimens.actionIconPadding)
                            .clickable(enabled = enabled.value) {
                                // Disabled before the callback runs, so the next recomposition
                                // drops click handling even if the caller never changes loader.
                                enabled.value = false
                                onNextClicked?.invoke()
                            },
                        tint = Color.White)
                }
                BillboardUploadVM.UploadState.Loading -> {
                    CircularProgressIndicator(modifier = Modifier
                            .align(Alignment.Center)
                            .padding(Dimens.actionIconPadding),
                        color = Color.White)
                }
                else -> {}
            }
        }
    }
}

/**
 * Renders the Idle layout with no callbacks, so the arrow shows but taps do nothing.
 */
@Composable
@Preview
fun PreviewBillboardPreviewHeaderComposable() {
    Column {
        BillboardPreviewHeaderComposable(null, null, null, null, BillboardUploadVM.UploadState.Idle)
    }
}
