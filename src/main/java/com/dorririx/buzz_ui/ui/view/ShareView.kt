/*
 * Draws a pill-shaped, bordered share chip holding an optional network icon and a one-line label,
 * and reports taps as share click events. ShareView gets the listener from the composition, draws
 * nothing when the label is null or empty, then lays out the icon and label in a vertically
 * centred Row. ShareViewPreview renders it with fixed sample data.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.border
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
import androidx.compose.ui.unit.dp

import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.ui.common.LocalBuzzEventListener
import com.dorririx.buzz_ui.ui.common.buzzClickable
import com.dorririx.buzz_ui.util.BuzzTypography
import com.dorririx.buzz_ui.util.borderColor
import com.dorririx.composableRepository.NetworkImage

import events.BuzzAction
import events.BuzzEvent

import model.ShareViewData

@Composable
fun ShareView(
    viewData: ShareViewData,
    modifier: Modifier
) {
    // Comes from the nearest provider of LocalBuzzEventListener, so the surrounding composition
    // decides where share clicks go.
    val eventListener = LocalBuzzEventListener.current
    // Nothing is drawn without a label
    if (viewData.text.isNullOrEmpty()) {
        return
    }
    // Keyed on viewData, so a new ShareViewData replaces the cached value on the next
    // recomposition.
    val data = remember(viewData) { viewData }
    // The border comes before the padding, so the outline sits on the outer edge with the 16dp/8dp
    // padding inside it. A tap sends the whole viewData wrapped in BuzzAction.Click.Share.
    Row(
        modifier = modifier
            .border(1.dp, borderColor, RoundedCornerShape(24.dp))
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .buzzClickable(onClick = {
                eventListener.invoke(BuzzEvent(BuzzAction.Click.Share(viewData)))
            }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val title = data.text
        // The early return already ruled out null, so this check only narrows the type for Text.
        if (title != null) {
            val iconUrl = data.iconUrl
            // With no icon URL, only the label is shown.
            if (iconUrl != null) {
                // The 4dp end padding is taken from the 20dp width, which leaves an image area
                // 16dp wide and 18dp tall.
                NetworkImage(
                    iconUrl,
                    Modifier
                        .height(18.dp)
                        .width(20.dp)
                        .padding(end = 4.dp),
                    ContentScale.Crop,
                    placeholder = painterResource(R.drawable.ic_buzz_share)
                )
            }
            // Counting the icon's 4dp end padding, the label sits 6dp from the icon.
            Text(
                title,
                Modifier
                    .padding(start = 2.dp)
                    .wrapContentWidth(),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = BuzzTypography.get().caption.copy(color = Color(0xFF5F5F5F))
            )
        }
    }
}

@Composable
fun ShareViewPreview() {
    ShareView(
        ShareViewData(
            "https://www.shortvideo.example/story/5f6b4b9b-4b8b-4e4e-8b9b-4b8b4e4e8b9b",
            "Share",
            "https://cdn.shortvideo.example/user/profile/cover/5f6b4b9b-4b8b-4e4e-8b9b-4b8b4e4e8b9b.jpg?ts=1626777600000"
        ),
        Modifier
    )
}
