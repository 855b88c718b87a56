/*
 * Suspending wrapper that calls refreshGifs on gifViewModel once per refresh.
 */
package com.dorririx.homeImpl.giflist

internal class RefreshGifsCoroutine(
    private val gifViewModel: GifViewModel
) {
    suspend fun refresh() {
        gifViewModel.refreshGifs()
    }
}
