/*
 * Holds one piece of tile text, plain or annotated, together with the style and modifier used to
 * draw it.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

data class ProductText(
    val text: String? = null,
    val annotatedText: AnnotatedString? = null,
    val style: TextStyle = TextStyle.Default,
    val modifier: Modifier = Modifier
)
