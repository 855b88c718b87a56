/*
 * A sealed base for data-source errors, built from a message, a cause, or both.
 */
package com.dorririx.homeImpl.model

sealed class DataSourceException : Exception {
    constructor(message: String? = null) : super(message)
    constructor(exception: Exception) : super(exception)
    constructor(message: String?, exception: Exception?) : super(message, exception)
}
