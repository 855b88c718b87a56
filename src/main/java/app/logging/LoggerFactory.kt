package app.logging

import com.dorririx.core.util.AppLogger
import logs.LoggerProvider

/**
 * Singleton factory responsible for logger creation.
 */
object LoggerFactory {

    @JvmStatic
    fun getLogger2(name: String): AppLogger = LoggerProvider.getLogger(name)
}
