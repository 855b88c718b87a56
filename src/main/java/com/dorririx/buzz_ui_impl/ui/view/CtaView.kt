/*
 * Draws a call-to-action row of one-line white text followed by an arrow icon. A tap on the row
 * sends a CtaClick event carrying the whole CtaViewData to the listener taken from
 * LocalEventListenerCL. When the text is null nothing is drawn, so there is no tap target either.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import event.EventData

@Composable
fun CtaView(
    viewData: CtaViewData,
    modifier: Modifier
) {
    // Read during composition, so clicks go to whichever listener is provided above this view.
    val eventListener = LocalEventListenerCL.current

    // The caller's modifier receives the ripple-free click handler, so its size and padding set
    // the tap area of the whole row.
    viewData.text?.let { ctaText ->
        Row(
            modifier.rippleFreeClickable {
                eventListener(
                    EventData(
                        ViewEvent.CtaClick(viewData)
                    )
                )
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = ctaText,
                modifier = Modifier
                    .padding(end = 2.dp)
                    .wrapContentSize(),
                color = Color.White,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // The 2dp end padding on the text is the only gap between the text and this 20dp icon.
            LocalResourceImageAtom(
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp),
                drawableId = R.drawable.ic_buzz_cta_arrow
            )
        }
    }
}
