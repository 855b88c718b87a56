package com.dorririx.common.network

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// Supplies the single-thread executor used by the Cronet logger.
internal object CronetLoggerImpExecutor : () -> ExecutorService {
    /**
     * Each call creates a new executor, so every caller gets its own single worker thread.
     */
    override fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
}
