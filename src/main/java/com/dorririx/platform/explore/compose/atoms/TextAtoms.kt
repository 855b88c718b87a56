package com.dorririx.platform.explore.compose.atoms

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.dorririx.creation.presentation.compose.theme.typography

/**
 * The explore page's text: Urbanist at the given size, colour and weight, cut with an ellipsis
 * past maxLines.
 */
@Composable
fun textUrbanistSized(
    string: String,
    dpSize: TextUnit,
    color: Color,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    fontStyle: FontStyle? = null,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    Text(
        text = string,
        modifier = modifier,
        softWrap = softWrap,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        style = TextStyle(
            color = color,
            fontSize = dpSize,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            lineHeight = lineHeight,
            fontFamily = typography.normal().urbanist()
        )
    )
}
