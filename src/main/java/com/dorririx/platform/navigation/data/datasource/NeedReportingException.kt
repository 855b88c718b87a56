/*
 * Sealed branch of DataSourceException whose failures load logs to the crash reporter.
 */
package com.dorririx.platform.navigation.data.datasource

sealed class NeedReportingException:DataSourceException {
    constructor(message:String? = null):super(message)
    constructor(message: String?, exception: Exception?):super(message, exception)
}
