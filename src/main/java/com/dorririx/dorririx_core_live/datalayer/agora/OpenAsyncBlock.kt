/*
 * Suspend block that initializes and opens the source's clients by calling isActive.
 */
package com.dorririx.dorririx_core_live.datalayer.agora

import kotlinx.coroutines.CoroutineScope

class OpenAsyncBlock(
  private val source:LiveClientDataSource
):suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(scope: CoroutineScope) {
        source.isActive()
    }

}
