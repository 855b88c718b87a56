/*
 * Sealed branch of DataSourceException that load passes over without logging to the crash
 * reporter.
 */
package com.dorririx.platform.navigation.data.datasource

sealed class IgnoredException:DataSourceException {
    constructor(exception: Exception):super(exception)
    constructor(message:String? = null):super(message)
}
