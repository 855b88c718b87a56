/*
 * Sealed root of data-source failures, built from a cause, a message, or both.
 */
package com.dorririx.platform.navigation.data.datasource

sealed class DataSourceException:Exception{
    constructor(exception: Exception):super(exception)
    constructor(message: String? = null):super(message)
    constructor(message: String?,exception: Exception?):super(message, exception)
}
