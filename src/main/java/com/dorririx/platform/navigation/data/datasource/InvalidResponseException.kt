/*
 * Reportable failure for an invalid response that names the url and keeps any cause.
 */
package com.dorririx.platform.navigation.data.datasource

class InvalidResponseException (url:String?, exception : Exception? = null):
    NeedReportingException("invalid response for $url",exception)
