/*
 * Bundles optional plain or annotated text with a required style and modifier, read through
 * getters.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

/**
 * Nothing checks that text or annotatedString is set; both may stay null.
 */
data class ProductTextData(
    private val text: String? = null,
    private val annotatedString: AnnotatedString? = null,
    private val style: TextStyle,
    private val modifier: Modifier
) {
    fun getText() = text
    fun getAnnotatedString() = annotatedString
    fun getStyle() = style
    fun getModifier() = modifier
}
