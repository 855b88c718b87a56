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

/**
 * The one text drawing the named text helpers below share: the shop font, the given size, colour
 * and weight, and an ellipsis where maxLines cuts the text.
 */
@Composable
private fun ShopText(
    text: AnnotatedString,
    modifier: Modifier,
    fontSize: TextUnit,
    color: Color,
    fontWeight: FontWeight?,
    textAlign: TextAlign? = null,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        style = TextStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = SharedResourceProvider.sharedResource.getFontFamily(),
            textDecoration = textDecoration
        ),
        textAlign = textAlign,
        softWrap = softWrap,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}

/**
 * Styled text. Callers name the text title or text, the size sp, fontSize or textSize, the colour
 * color or textColor and the weight fontWeight or textFontWeight; the later name wins where both
 * are given. With isSingleLineText the text is cut at maxTextLine lines; paddingAll pads it on
 * every side.
 */
@Composable
fun showStyledText(
    text: String = "",
    modifier: Modifier = Modifier,
    fontSize: TextUnit = AppDimens.sp14,
    textColor: Color = Color.Black,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign? = null,
    paddingAll: Boolean = false,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    title: String = text,
    sp: TextUnit = fontSize,
    color: Color = textColor,
    textSize: TextUnit = sp,
    textFontWeight: FontWeight = fontWeight,
    isSingleLineText: Boolean = false,
    maxTextLine: Int = maxLines,
) {
    ShopText(
        text = AnnotatedString(title),
        modifier = if (paddingAll) modifier.padding(AppDimens.dp4) else modifier,
        fontSize = textSize,
        color = color,
        fontWeight = textFontWeight,
        textAlign = textAlign,
        softWrap = softWrap,
        maxLines = if (isSingleLineText) maxTextLine else maxLines,
    )
}

/** Styled text; the size is fontSize or size. */
@Composable
fun styledText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = AppDimens.sp14,
    color: Color = Color.Black,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign? = null,
    size: TextUnit = fontSize,
) {
    ShopText(AnnotatedString(text), modifier, size, color, fontWeight, textAlign)
}

/**
 * Styled text taking its parameters by position: text, size, colour, weight, modifier, single
 * line, max lines. A single-line text does not wrap and shows one line unless maxLines says
 * otherwise. Callers may also name them title, size, color and style.
 */
@Composable
fun StyledText(
    text: String = "",
    fontSize: TextUnit = AppDimens.sp14,
    textColor: Color = Color.Black,
    fontWeight: FontWeight = FontWeight.Normal,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    title: String = text,
    size: TextUnit = fontSize,
    color: Color = textColor,
    style: FontWeight = fontWeight,
    softWrap: Boolean = !singleLine,
) {
    ShopText(AnnotatedString(title), modifier, size, color, style, softWrap = softWrap, maxLines = maxLines)
}

/** Text in the app style. */
@Composable
fun showAppText(
    text: String,
    fontSize: TextUnit,
    color: Color,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
) {
    ShopText(AnnotatedString(text), modifier, fontSize, color, fontWeight)
}

/** Shows this string in the app style. */
@JvmName("showAppTextOf")
@Composable
fun String.showAppText(
    fontSize: TextUnit,
    textColor: Color,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
) {
    showAppText(this, fontSize, textColor, fontWeight, modifier)
}

/**
 * Plain text. Callers name the text text, headerText or value, the size fontSize, size or
 * fontSizeValue, the colour textColor or color and the weight fontWeight or fontId; isBold makes
 * it bold whatever the weight says.
 */
@Composable
fun showText(
    text: String = "",
    modifier: Modifier = Modifier,
    fontSize: TextUnit = AppDimens.sp14,
    textColor: Color = Color.Black,
    fontWeight: FontWeight? = FontWeight.Normal,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    headerText: String = text,
    value: String = headerText,
    size: TextUnit = fontSize,
    fontSizeValue: TextUnit = size,
    color: Color = textColor,
    fontId: FontWeight? = fontWeight,
    isBold: Boolean = false,
) {
    ShopText(
        text = AnnotatedString(value),
        modifier = modifier,
        fontSize = fontSizeValue,
        color = color,
        fontWeight = if (isBold) FontWeight.Bold else fontId,
        softWrap = softWrap,
        maxLines = maxLines,
        textDecoration = textDecoration,
    )
}

/** Text in the app style; a single-line text does not wrap and shows one line. */
@Composable
fun CommonText(
    text: String,
    fontSize: TextUnit,
    color: Color,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
) {
    ShopText(
        AnnotatedString(text), modifier, fontSize, color, fontWeight,
        softWrap = !singleLine, maxLines = if (singleLine) 1 else Int.MAX_VALUE
    )
}

/** Text in the app style; its weight is passed as fontFamily. */
@Composable
fun AppText(
    text: String,
    fontSize: TextUnit,
    color: Color,
    fontFamily: FontWeight,
    modifier: Modifier = Modifier,
) {
    ShopText(AnnotatedString(text), modifier, fontSize, color, fontFamily)
}

/**
 * The primary text style: CoponaText, with the plain text optional when an annotated one is
 * given.
 */
@Composable
fun AppTextPrimary(
    text: String?,
    annotatedStr: AnnotatedString? = null,
    fontSize: TextUnit,
    color: Color,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
    textCenterAlign: Boolean = true,
    maxLines: Int = 1,
) {
    CoponaText(
        text = text ?: "",
        annotatedStr = annotatedStr,
        fontSize = fontSize,
        textColor = color,
        fontWeight = fontWeight,
        modifier = modifier,
        textCenterAlign = textCenterAlign,
        maxLines = maxLines,
    )
}

/** Shows this string as CoponaText on one line, centred. */
@Composable
fun String.showCoponaText(
    fontSizeSp: TextUnit,
    color: Color,
    fontWeight: FontWeight,
) {
    CoponaText(text = this, fontSize = fontSizeSp, textColor = color, fontWeight = fontWeight)
}
