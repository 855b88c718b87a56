/*
 * Draws a card header row with a bold title, an optional smaller subtitle stacked beneath it, and
 * a chevron icon at the far end. Nothing is drawn when both texts are null, and an optional
 * handler makes the whole row tappable.
 */
package com.shop.common.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.CoponaText
import org.jetbrains.compose.resources.painterResource

@Composable
fun CardHeader(title: String?, subTitle: String?, onClick: (() -> Unit)? = null) {
    // When only subTitle is non-null the block still runs, so an empty bold title line sits above
    // the subtitle.
    if (title != null || subTitle != null) {
        // Without a handler the plain Modifier is used, so the row has no click handling or press
        // feedback.
        val modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
        Row(
            modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A null title is shown as empty text, and maxChar 32 is passed to CoponaText
                // unchanged.
                CoponaText(
                    text = title ?: "",
                    fontSize = AppDimens.sp18,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold,
                    maxChar = 32,
                )
                subTitle?.let {
                    CoponaText(
                        text = it,
                        fontSize = AppDimens.sp14,
                        modifier = Modifier.padding(top = AppDimens.dp4),
                        textColor = Color.Black,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
            // SpaceBetween on the row pushes this icon to the end opposite the text column, and
            // the shared chevron drawable is turned half a turn.
            Icon(
                painterResource(SharedResourceProvider.icons.chevron),
                contentDescription = "chevron",
                tint = Color.Black,
                modifier = Modifier.rotate(180f))

        }
    }
}
