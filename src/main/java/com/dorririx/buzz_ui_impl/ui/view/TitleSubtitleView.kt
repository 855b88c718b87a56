/*
 * Shows an optional title and subtitle stacked in a left-aligned column, and either line copies
 * one combined text of both values to the clipboard through the second handler given to
 * rippleFreeMultiClickable. copyToClipboard does the copy and then shows a short toast only when
 * the platform from BuzzPlatformFactory reports itself available. rememberTitleSubtitleView wraps
 * the view in a composable lambda that is cached per viewData.
 */
package com.dorririx.buzz_ui_impl.ui.view

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeMultiClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.lib_buzz_api.data.view.TitleSubtitleData
import com.dorririx.lib_buzz_api.BuzzPlatformFactory

@Composable
fun TitleSubtitleView(viewData: TitleSubtitleData, modifier: Modifier) {
    val context = LocalContext.current
    // Both values go into one string even when one is null, so a title "A" with no subtitle copies
    // "Title: A \nSubtitle: null".
    val copyText = "Title: ${viewData.title} \nSubtitle: ${viewData.subTitle}"
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is drawn only when non-null; with softWrap off it stays on one line unless it
        // holds line breaks, and overflow is cut with an ellipsis.
        viewData.title?.let {
            Text(
                it,
                modifier = Modifier.rippleFreeMultiClickable(onClick = {}) {
                    copyToClipboard(context, copyText)
                },
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
                style = BuzzTypography.typography.h1
                    .copy(color = Color.Black)
            )
        }
        viewData.subTitle?.let {
            Text(
                it,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .rippleFreeMultiClickable(onClick = {}) {
                        copyToClipboard(context, copyText)
                    },
                overflow = TextOverflow.Ellipsis,
                style = BuzzTypography.typography.h3
                    .copy(color = Color.Black, 10.sp)
            )
        }
    }
}

fun copyToClipboard(context : Context, titleSubtitle: String) {
    ClipboardUtils.copyToClipboard(context, titleSubtitle)
    // The copy has already happened here; availability only decides whether the user sees the
    // toast.
    if(BuzzPlatformFactory.createPlatform().isAvailable()) {
        Toast.makeText(context, "Copied data to clipboard", Toast.LENGTH_SHORT).show()
    }
}

@Composable
fun rememberTitleSubtitleView(viewData: TitleSubtitleData, modifier: Modifier): @Composable () -> Unit {
    // Keyed on viewData alone, so a new modifier with the same data keeps the earlier lambda and
    // its old modifier.
    return remember<@Composable () -> Unit>(viewData) {
        {
            TitleSubtitleView(viewData, modifier)
        }
    }
}
