package com.dorririx.core.logging

import analytics.Logger
import org.koin.java.KoinJavaComponent

/**
 * Static error reporting for code that has no injected Logger: forwards to the Logger bound in
 * Koin, looked up on first use.
 */
object ErrorLogger {

    private val logger: Logger by lazy { KoinJavaComponent.get<Logger>(Logger::class.java) }

    @JvmStatic
    fun log(throwable: Throwable) = logger.logException(throwable)

    @JvmStatic
    fun log(message: String) = logger.log(message)

    @JvmStatic
    fun logError(throwable: Throwable) = logger.logException(throwable)

    @JvmStatic
    fun logException(throwable: Throwable) = logger.logException(throwable)

    @JvmStatic
    fun logMessage(message: String) = logger.log(message)
}
