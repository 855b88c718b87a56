/*
 * Suspend block that closes the source's RTM and RTC clients by calling isReady.
 */
package com.dorririx.dorririx_core_live.datalayer.agora

import kotlinx.coroutines.CoroutineScope

class CloseAsyncBlock(
    private val source:LiveClientDataSource
):suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(scope: CoroutineScope) {
        source.isReady()
    }
}
