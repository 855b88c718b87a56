/*
 * Pairs a tab's optional title with its optional content kind.
 */
package com.dorririx.ai_creation_impl.ui

data class TabItem(
    val title: String? = null,
    val item: ItemContent? = null,
)
