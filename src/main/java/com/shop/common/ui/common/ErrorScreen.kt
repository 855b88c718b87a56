/*
 * Renders a full-screen failure state inside the shared background container: a column, centered
 * both ways, holds an icon, a two-line message, a prompt and a button that calls the caller's
 * onRefresh. The column's empty click handler absorbs taps on the surface, so only the button's
 * click reaches onRefresh. All spacing and text sizes come from AppDimens.
 */
package com.shop.common.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ctaButtonBlack
import com.shop.common.ui.util.CoponaText
import com.shop.common.ui.util.SpacerVerticalAtom
import org.jetbrains.compose.resources.painterResource

/**
 * Shared failure screen: a centered column with the error icon, the two-line
 * "Oops!" copy, a refresh prompt and a Refresh button, inside the shared
 * background container.
 *
 * @param onRefresh invoked when the Refresh button is tapped.
 */
@Composable
fun ErrorScreen(onRefresh: () -> Unit) {
    Container(SharedResourceProvider.icons.background) {
        val spacing = AppDimens

        // Arrangement.Center has free height to spread only because fillMaxSize gives the column
        // the whole container; the dp16 padding then insets everything on every side.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(spacing.dp16)
                // Consume taps on the error surface.
                .clickable { },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(SharedResourceProvider.icons.error),
                contentDescription = "offline_icon",
                modifier = Modifier.wrapContentSize(),
            )

            SpacerVerticalAtom(spacing.dp16)

            // The embedded newline splits the copy into two lines, which is exactly what maxLines
            // = 2 permits.
            CoponaText(
                text = "Oops!\nLooks like something broke",
                fontSize = spacing.sp18,
                fontWeight = FontWeight.Bold,
                textColor = Color.Black,
                maxLines = 2,
            )

            SpacerVerticalAtom(spacing.dp24)

            CoponaText(
                text = "Refresh to continue",
                fontWeight = FontWeight.Medium,
                textColor = Color.Black,
                fontSize = spacing.sp14,
                maxLines = 2,
            )

            // Vertical gaps run 16 after the icon, 24 after the message, then only 4 before the
            // button.
            SpacerVerticalAtom(spacing.dp4)

            // fillMaxWidth(0.56f) takes 56% of the column's padded inner width, so 320 units give
            // about 179. Each tap calls onRefresh again, since nothing here debounces it.
            ctaButtonBlack(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(0.56f)
                    .clickable { onRefresh() },
                text = "Refresh",
                clipRadius = spacing.dp25,
            )
        }
    }
}
