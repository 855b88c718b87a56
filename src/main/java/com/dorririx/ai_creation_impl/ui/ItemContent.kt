/*
 * Marks the two kinds of tab content, text and image, as singletons.
 */
package com.dorririx.ai_creation_impl.ui

sealed class ItemContent {
    data object TextItem : ItemContent()
    data object ImageItem : ItemContent()
}
