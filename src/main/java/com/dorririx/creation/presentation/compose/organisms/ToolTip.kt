/*
 * Shows a "Go live and sell" popup tooltip above a given screen point, with a cap on how many
 * times it is shown. The cap and the display duration both come from the AgoraNetworkClient. The
 * launch count comes from SharedPrefHelper. While the stored count is below the cap, the popup is
 * composed and a coroutine starts. After the duration, that coroutine increments the stored count
 * and hides the popup. The position is computed from tooltipOffset alone, not from an anchor.
 */
package com.dorririx.creation.presentation.compose.organisms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import com.dorririx.libPreference.sharedPref.SharedPrefHelper
import config.AgoraNetworkClient
import dimens.Dimens
import kotlinx.coroutines.delay

@Composable
fun BillBoardToolTip(
    tooltipOffset: Pair<Int, Int>,
    liveFeatReg: AgoraNetworkClient?
) {
    // A null client or null limits renders nothing. Because liveFeatReg is a parameter, this check
    // also smart-casts it to non-null for the calls below.
    if (liveFeatReg?.getToolTipLimits() != null) {
        val currentCount = SharedPrefHelper.getBillBoardLaunchCount()
        val maxCount = liveFeatReg.getToolTipLimits().getInt(0)

        // Once the stored count reaches maxCount, nothing is composed. For example, with maxCount
        // 3 the tooltip stops after three completed displays.
        if (currentCount < maxCount) {
            val visibility = remember { mutableStateOf(true) }
            // The constant key runs this once per entry into composition. If the tooltip leaves
            // composition before the delay ends, the coroutine is cancelled and the count is not
            // incremented.
            LaunchedEffect(key1 = "BillBoardToolTip", block = {
                val d = liveFeatReg.getToolTipDuration().getLongValue(0L)
                delay(d)
                SharedPrefHelper.incBillBoardToolTipCount()
                visibility.value = false
            })
            if (visibility.value) {
                // Centres the tooltip horizontally on the offset and places it just above it
                val adOffset = object : PopupPositionProvider {
                    override fun calculatePosition(
                        anchorBounds: IntRect,
                        windowSize: IntSize,
                        layoutDirection: LayoutDirection,
                        popupContentSize: IntSize
                    ): IntOffset {
                        // With offset (100, 100) and content 80x30, this gives (60, 70): the popup
                        // is centred horizontally on the point and its bottom edge sits on it.
                        // Neither windowSize nor anchorBounds is used.
                        val x = tooltipOffset.first - popupContentSize.width/2
                        val y = tooltipOffset.second - popupContentSize.height
                        return IntOffset(x, y)
                    }
                }
                // Dismissing only hides the popup. The LaunchedEffect above still runs, so the
                // count is incremented when the delay ends.
                Popup(
                    popupPositionProvider = adOffset,
                    onDismissRequest = { visibility.value = false }) {
                    Row(
                        modifier = Modifier
                            .wrapContentWidth(align = Alignment.CenterHorizontally)
                            .background(
                                color = Color(69, 69, 69),
                                shape = RoundedCornerShape(Dimens.spacing())
                            )
                            .padding(horizontal = Dimens.spacing(), vertical = Dimens.spacing())
                    ) {
                        Text(
                            text = "Go live and sell",
                            color = Color.White,
                            fontSize = 12.sp,
                            modifier = Modifier
                                .wrapContentWidth(align = Alignment.CenterHorizontally)
                                .wrapContentHeight(align = Alignment.CenterVertically)
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewBillBoardToolTip() {
    // The client is null here, so the preview renders nothing.
    BillBoardToolTip(Pair(100, 100), null)
}
