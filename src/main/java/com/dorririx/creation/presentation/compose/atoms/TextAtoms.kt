/*
 * Fixed text styles as composables: each wraps Material Text in a TextStyle built from the
 * caller's color, a size from TextSizes, a numeric font weight and the urbanist family taken from
 * a typography accessor. Callers pass only text, color and modifier, so size, weight and family
 * are fixed by which function they pick.
 */
package com.dorririx.creation.presentation.compose.atoms

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.dorririx.creation.presentation.compose.theme.typography

import dimens.TextSizes

/**
 * Pairs FontWeight.W400 with the normal() family; weight and family are set separately, so
 * changing one leaves the other as it is.
 */
@Composable
fun Text14spUrbanistNormalW400(text: String, color: Color, modifier: Modifier) = Text(
    text = text,
    modifier = modifier,
    style = TextStyle(
        color = color,
        fontSize = TextSizes.sp14(),
        fontWeight = FontWeight.W400,
        fontFamily = typography.normal().urbanist(),
    )
)

/**
 * Smallest size here, pairing W800 with the extraBold() family.
 */
@Composable
fun Text8spUrbanistExtraBoldW800(text: String, color: Color, modifier: Modifier) = Text(
    text = text,
    modifier = modifier,
    style = TextStyle(
        color = color,
        fontSize = TextSizes.sp8(),
        fontWeight = FontWeight.W800,
        fontFamily = typography.extraBold().urbanist(),
    )
)

/**
 * Same style as the 8sp extra-bold variant, but sized by TextSizes.sp14().
 */
@Composable
fun Text14spUrbanistExtraBoldW800(text: String, color: Color, modifier: Modifier) = Text(
    text = text,
    modifier = modifier,
    style = TextStyle(
        color = color,
        fontSize = TextSizes.sp14(),
        fontWeight = FontWeight.W800,
        fontFamily = typography.extraBold().urbanist(),
    )
)

/**
 * Pairs W600 with the bold() family accessor; FontWeight.Bold would be W700.
 */
@Composable
fun Text12spUrbanistBoldW600(text: String, color: Color, modifier: Modifier) = Text(
    text = text,
    modifier = modifier,
    style = TextStyle(
        color = color,
        fontSize = TextSizes.sp12(),
        fontWeight = FontWeight.W600,
        fontFamily = typography.bold().urbanist(),
    )
)

/**
 * Same weight and family as the 12sp bold variant; only the size differs.
 */
@Composable
fun Text18spUrbanistBoldW600(text: String, color: Color, modifier: Modifier) = Text(
    text = text,
    modifier = modifier,
    style = TextStyle(
        color = color,
        fontSize = TextSizes.sp18(),
        fontWeight = FontWeight.W600,
        fontFamily = typography.bold().urbanist(),
    )
)
