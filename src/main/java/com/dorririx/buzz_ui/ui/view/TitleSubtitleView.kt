/*
 * Shows a title and subtitle as white text stacked in a column, leaving out whichever is null. A
 * long press on either line copies one combined title-and-subtitle string to the clipboard, and a
 * toast confirms it only in debug mode. rememberTitleSubtitleView wraps the view in a composable
 * lambda that is cached per viewData.
 */
package com.dorririx.buzz_ui.ui.view

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui.ui.common.clickableWithLongPress
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.lib_buzz_api.AnalyticsManager
import im.TitleSubtitleData

@Composable
fun TitleSubtitleView(
    viewData: TitleSubtitleData,
    modifier: Modifier,
) {
    // Read during composition so the long-press lambdas, which run later outside composition, can
    // still reach a Context.
    val context = LocalContext.current
    // Built even when a field is null, so a missing subtitle appears as the text "null" in the
    // copied string; both lines copy this same string.
    val titleSubtitle = "Title: ${viewData.title} \nSubtitle: ${viewData.subtitle}"

    Column(modifier = modifier) {
        // The title is capped at two lines and ellipsized past that.
        viewData.title?.let {
            Text(
                text = it,
                style = BuzzTheme.typography.primary.copy(
                    color = Color.White
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier.clickableWithLongPress(
                    onClick = {},
                    onLongPress = {
                        copyToClipboard(context, titleSubtitle)
                    }
                )
            )
        }

        // Unlike the title, the subtitle sets no maxLines and is drawn smaller, at 10sp.
        viewData.subtitle?.let { subtitle ->
            Text(
                text = subtitle,
                style = BuzzTheme.typography.secondary.copy(
                    color = Color.White,
                    fontSize = 10.sp
                ),
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 2.dp).clickableWithLongPress(
                    onClick = {},
                    onLongPress = {
                        copyToClipboard(context, titleSubtitle)
                    }
                )
            )
        }
    }
}

fun copyToClipboard(context: Context, titleSubtitle: String) {
    ClipboardUtils.copy(context, titleSubtitle)
    // The clipboard copy always happens; only the confirmation toast depends on debug mode.
    if (AnalyticsManager.instance.isDebug())
        Toast.makeText(context, "Copied data to clipboard", Toast.LENGTH_SHORT).show()
}

@Composable
fun rememberTitleSubtitleView(
    viewData: TitleSubtitleData,
    modifier: Modifier
): @Composable () -> Unit {

    // The lambda is rebuilt only when viewData changes; otherwise recompositions get the cached
    // one.
    return remember<@Composable () -> Unit>(
        viewData
    ) {
        return@remember content@{
            TitleSubtitleView(
                viewData, modifier
            )
        }
    }
}
