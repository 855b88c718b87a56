/*
 * Sealed DataSourceException base whose constructors take a message, a cause, or a cause plus a
 * message.
 */
package com.dorririx.homeImpl.model

sealed class IgnoredException : DataSourceException {
    constructor(message: String? = null) : super(message)
    constructor(exception: Exception) : super(exception)
    constructor(exception: Exception?, message: String?) : super(message, exception)
}
