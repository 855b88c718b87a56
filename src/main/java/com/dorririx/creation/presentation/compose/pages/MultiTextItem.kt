package com.dorririx.creation.presentation.compose.pages

/**
 * One row of the multi-select text sheet: its position in the list it came from, its text and
 * whether it is picked (the row flips it on a tap).
 */
data class MultiTextItem(val index: Int, val text: String, var selected: Boolean)
