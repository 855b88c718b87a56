/*
 * Renders a share control from a ShareViewData: a rounded, bordered row holding an optional
 * network icon and a single-line label. The whole row is clickable without a ripple. A click sends
 * a ShareClick event carrying the view data to the listener taken from LocalEventListenerCL. If
 * the text is null or empty nothing is emitted, even when an image URL is set.
 */
package com.dorririx.buzz_ui_impl.ui.view

import com.dorririx.buzz_ui_impl.util.Divider
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.lib_buzz_api.data.view.ShareViewData

import event.EventData

@Composable
fun ShareView(viewData: ShareViewData, modifier: Modifier) {
    // The listener is read before the early return, so the composition local is consulted even
    // when nothing is drawn.
    val eventListener = LocalEventListenerCL.current
    // Nothing is drawn without a label
    if (viewData.text.isNullOrEmpty()) return
    // Keyed on viewData, so a new value replaces the remembered one on the next recomposition.
    val shareData = remember(viewData) { viewData }
    Row(
        modifier = modifier
            .border(1.dp, Divider, RoundedCornerShape(24.dp))
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .rippleFreeClickable {
                // Sends viewData itself, not the remembered copy.
                eventListener(EventData(ViewEvent.ShareClick(viewData)))
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A local copy lets Kotlin smart-cast the text to non-null for Text; the early return has
        // already excluded null and empty.
        val text = shareData.text
        if (text != null) {
            val imageUrl = shareData.imageUrl
            // The icon is drawn only when an image URL is given, and the bundled share drawable is
            // passed as its placeholder.
            if (imageUrl != null) {
                val imagePainter = painterResource(R.drawable.ic_buzz_share)
                // The 4dp end padding sits inside the 20dp width, leaving a 16 by 18dp image area.
                NetworkImageAtom(
                    imageUrl = imageUrl,
                    modifier = Modifier
                        .height(18.dp)
                        .width(20.dp)
                        .padding(end = 4.dp),
                    contentScale = ContentScale.Fit,
                    placeholder = imagePainter
                )
            }
            // Grey, start-aligned and limited to one line.
            Text(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .wrapContentWidth(),
                text = text,
                textAlign = TextAlign.Start,
                style = BuzzTypography.typography.body1.copy(color = Color(0xFF5F5F5F)),
                maxLines = 1
            )
        }
    }
}
@Suppress("MagicNumber")
@Preview
@Composable
fun ShareViewPreview(){
    // All three fields are set, so the preview shows both the icon and the label.
    val viewData = ShareViewData(
        link = "https://www.shortvideo.example/story/5f6b4b9b-4b8b-4e4e-8b9b-4b8b4e4e8b9b",
        text = "Share",
        imageUrl = "https://cdn.shortvideo.example/user/profile/cover/5f6b4b9b-4b8b-4e4e-8b9b-4b8b4e4e8b9b.jpg?ts=1626777600000"
    )
    // A bare Modifier means only the border, padding and click handling added inside ShareView
    // apply.
    ShareView(viewData = viewData, modifier = Modifier)
}
