/*
 * Starts two suspend blocks concurrently in one scope and lets a merge block combine their pending
 * results.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun <T> executeTwoBlockAsync(
    block1: suspend () -> T,
    block2: suspend () -> T,
    mergeBlock: suspend (Deferred<T>, Deferred<T>) -> T
) = coroutineScope {
    // Both blocks run as children of this scope, so a failure in either cancels the other and is
    // rethrown.
    val blockD1 = async { block1() }
    val blockD2 = async { block2() }
    mergeBlock(blockD1, blockD2)
}
