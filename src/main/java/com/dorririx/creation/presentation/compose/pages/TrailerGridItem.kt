package com.dorririx.creation.presentation.compose.pages

/**
 * One cell of an image selection grid (trailers, story thumbnails): the story's id and thumbnail.
 */
data class TrailerGridItem(val id: String, val thumbUrl: String)

/**
 * What an image selection page reports to its host: back, retry after an error, the next page,
 * a cell tapped and the header's add button.
 */
interface TrailerListListener {
    val onBackButtonClicked: () -> Unit
    val retry: () -> Unit
    val pagination: () -> Unit
    val onGridItemClicked: (TrailerGridItem) -> Unit
    val onHeaderAddClicked: () -> Unit
}
