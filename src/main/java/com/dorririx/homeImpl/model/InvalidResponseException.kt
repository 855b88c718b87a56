/*
 * Signals an invalid response, putting the url in the message and keeping any cause.
 */
package com.dorririx.homeImpl.model

class InvalidResponseException(
        url: String,
        exception: Exception? = null
) : NeedReportingException("invalid response for $url", exception)
