/*
 * A suspending block that ignores the scope it is given and awaits the view model's loadGifs.
 */
package com.dorririx.platform.giflist

import kotlinx.coroutines.CoroutineScope

internal class LoadGifsBlock(
    private val gifViewModel: GifViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        gifViewModel.loadGifs()
    }
}
