/*
 * Callable that returns a new single-thread executor on every invocation.
 */
package com.melravo.playercore.cronet

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object CronetLoggerImpExecutor : () -> ExecutorService {
    override fun invoke() = Executors.newSingleThreadExecutor()
}
