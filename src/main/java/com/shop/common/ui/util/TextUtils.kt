package com.shop.common.ui.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens

/**
 * Same behaviour as CoponaText.
 */
@Composable
fun AlsariaText(
    text: String = "",
    annotatedStr: AnnotatedString? = null,
    fontSize: TextUnit,
    textColor: Color,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
    textCenterAlign: Boolean = true,
    maxLines: Int = 1,
    fontStyle: FontStyle = FontStyle.Normal,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = TextDecoration.None,
    maxChar: Int = 0
) {
    // When annotatedStr is non-null it is shown and text is ignored. The maxChar cut happens
    // first, and the Ellipsis overflow can still shorten the result further at maxLines.
    if (annotatedStr == null) { //String
        Text(
            text = truncateText(text, maxChar),
            modifier = modifier,
            textAlign = if (textCenterAlign) TextAlign.Center else TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                fontFamily = SharedResourceProvider.sharedResource.getFontFamily(),
                textDecoration = textDecoration,
                lineHeight = lineHeight
            ),
        )
    } else { //Annotated
        Text(
            text = truncateAnnotated(annotatedStr, maxChar),
            modifier = modifier,
            textAlign = if (textCenterAlign) TextAlign.Center else TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                fontFamily = SharedResourceProvider.sharedResource.getFontFamily(),
                textDecoration = textDecoration,
                lineHeight = lineHeight
            ),
        )
    }
}

/**
 * Same behaviour as AlsariaText.
 */
@Composable
fun CoponaText(
    text: String = "",
    annotatedStr: AnnotatedString? = null,
    fontSize: TextUnit,
    textColor: Color,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
    textCenterAlign: Boolean = true,
    maxLines: Int = 1,
    fontStyle: FontStyle = FontStyle.Normal,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = TextDecoration.None,
    maxChar: Int = 0
) {
    if (annotatedStr == null) { //String
        var str = text
        // This inlines truncateText, so the same limit applies: maxChar is 0 or at least 4.
        if (maxChar > 0 && str.length > maxChar) {
            str = str.substring(0, maxChar - 4) + "...."
        }
        Text(
            text = str,
            style = TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                fontFamily = SharedResourceProvider.sharedResource.getFontFamily(),
                textDecoration = textDecoration,
                lineHeight = lineHeight
            ),
            textAlign = if (textCenterAlign) TextAlign.Center else TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            modifier = modifier,
        )
    } else { //Annotated
        Text(
            text = truncateAnnotated(annotatedStr, maxChar),
            style = TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                fontFamily = SharedResourceProvider.sharedResource.getFontFamily(),
                textDecoration = textDecoration,
                lineHeight = lineHeight
            ),
            textAlign = if (textCenterAlign) TextAlign.Center else TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            modifier = modifier,
        )
    }

}

@Composable
fun TextWithIcon(
    modifier: Modifier,
    text: String,
    clipRadius: Float,
    bgColor: Color,
    textColor: Color,
    icon: DrawableResource
){
    // clip comes before background so the fill gets the rounded corners. padding comes after it so
    // the spacing stays inside the filled area. clipRadius is read as dp.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(clipRadius.dp))
            .background(bgColor)
            .padding(
                horizontal = AppDimens.dpDefault,
                vertical = AppDimens.dp24,
            ),
        verticalAlignment = Alignment.CenterVertically
    ){
        // Color.Unspecified applies no tint, so the drawable keeps its own colours.
        Icon(
            painter = painterResource(icon),
            contentDescription = "drawable icons",
            modifier = Modifier
                .size(AppDimens.dp20),
            tint = Color.Unspecified
        )
        SpacerHorizontalAtom(AppDimens.dp6)
        CoponaText(
            text = text,
            fontSize = AppDimens.sp14,
            textColor = textColor,
            fontWeight = FontWeight.Normal
        )
    }
}

// Cuts the text to maxChar characters, the last four of them becoming "...."
fun truncateAnnotated(annotatedStr: AnnotatedString?, maxChar: Int): AnnotatedString {
    // A null input gives an empty string instead of failing.
    if (annotatedStr == null) return AnnotatedString("")
    var str: AnnotatedString = annotatedStr
    // Same rule as truncateText: use maxChar 0 or at least 4. subSequence keeps the spans inside
    // the kept range, but the appended "...." has no span styling.
    if (maxChar > 0 && str.length > maxChar) {
        str = buildAnnotatedString {
            append(str.subSequence(0, maxChar - 4))
            append("....")
        }
    }
    return str
}

// Cuts the text to maxChar characters, the last four of them becoming "...."
fun truncateText(strText: String, maxChar: Int): String {
    var strTextLocal = strText
    // maxChar 0 means no limit. A positive maxChar must be at least 4, because for 1 to 3 the end
    // index maxChar - 4 is negative and substring throws. Example: a 12-character text with
    // maxChar 10 keeps 6 characters and adds "....", giving 10.
    if (maxChar > 0 && strTextLocal.length > maxChar) {
        strTextLocal = strTextLocal.substring(0, maxChar - 4) + "...."
    }
    return strTextLocal
}
