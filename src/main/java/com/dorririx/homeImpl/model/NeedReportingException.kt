/*
 * Abstract base that passes an optional message and cause on to DataSourceException.
 */
package com.dorririx.homeImpl.model

abstract class NeedReportingException : DataSourceException {
    constructor(message: String? = null) : super(message)

    constructor(message: String?, exception: Exception?) : super(message, exception)
}
