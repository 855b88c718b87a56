/*
 * Wraps the material Text in fixed text styles. Each composable builds a TextStyle from the
 * caller's colour, a size from TextSizes, a fixed weight and the urbanist family of the shared
 * typography. The 12sp and 13sp variants centre the text, while the 14sp and 16sp ones leave
 * alignment at the TextStyle default. Only the text, colour and modifier vary per call.
 */
package com.dorririx.platform.presentation.compose.atoms

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.dorririx.creation.presentation.compose.theme.typography
import dimens.TextSizes

/**
 * Only the font family comes from the app's typography. The size comes from TextSizes and
 * the weight is fixed here, and the text is centred.
 */
@Composable
fun Text12spUrbanistNormalW800(
    modifier: Modifier = Modifier,
    text: String,
    color: Color
) {
    Text(
        modifier = modifier,
        text = text,
        style = TextStyle(
            color = color,
            fontSize = TextSizes.sp12(),
            fontWeight = FontWeight.W800,
            fontFamily = typography.normal().urbanist(),
            textAlign = TextAlign.Center
        )
    )
}

/**
 * Unlike the 12sp variant, modifier has no default here and comes last, so callers must always
 * pass one, for example Modifier.
 */
@Composable
fun Text13spUrbanistNormalW500(
    text: String,
    color: Color,
    modifier: Modifier
){
    Text(
        modifier = modifier,
        text = text,
        style = TextStyle(
            color = color,
            fontSize = TextSizes.sp13(),
            fontWeight = FontWeight.W500,
            fontFamily = typography.normal().urbanist(),
            textAlign = TextAlign.Center
        )
    )
}

@Composable
fun Text14spUrbanistNormalW800(
    text: String,
    color: Color,
    modifier: Modifier
){
    Text(
        modifier = modifier,
        text = text,
        style = TextStyle(
            color = color,
            fontSize = TextSizes.sp14(),
            fontWeight = FontWeight.W800,
            fontFamily = typography.normal().urbanist()
        )
    )
}

@Composable
fun Text16spUrbanistNormalW800(
    text: String,
    color: Color,
    modifier: Modifier
){
    // Same style as the 14sp variant except for the size, which comes from TextSizes.sp16().
    Text(
        modifier = modifier,
        text = text,
        style = TextStyle(
            color = color,
            fontSize = TextSizes.sp16(),
            fontWeight = FontWeight.W800,
            fontFamily = typography.normal().urbanist()
        )
    )
}
