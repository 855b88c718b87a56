/*
 * Acts as the close handler: it clears the search text, then runs the caller's close action.
 */
package com.dorririx.homeImpl.giflist

class SearchBarCloseClick(
    private val gifViewModel: GifViewModel,
    private val onCloseClick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        gifViewModel.clearSearchText()
        onCloseClick.invoke()
    }
}
