// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core.internal.global

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object GlobalResources {
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    fun executor(): ExecutorService = executor
}
