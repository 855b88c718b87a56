package com.dorririx.creation.fragments

import com.dorririx.creation.domain.models.AVMediaListItem

/**
 * The AV media list's own events: retry after an error, the next page, back (with the item the
 * sheet was opened for) and a cell tapped.
 */
interface AVMediaListCallbacks {
    val retry: () -> Unit
    val pagination: () -> Unit
    val onBackButtonClicked: (AVMediaListItem?) -> Unit
    val onGridItemClicked: (AVMediaListItem) -> Unit
}

/**
 * The AV media sheet's buttons: Exit asks to stop the playing item, Replace swaps it for the
 * selection, Add starts the selection.
 */
interface AVMediaListActions {
    fun showStopConfirmation()
    fun onItemChanged(oldSelectedItem: AVMediaListItem)
    fun onStopLive()
}

/**
 * The texts of a media or image selection sheet: the message and action shown when a later page
 * fails, the sheet's title and its select button.
 */
data class TrailerListViewTextData(
    val message: String,
    val actionLabel: String,
    val appBarTitle: String,
    val selectPrompt: String
)
