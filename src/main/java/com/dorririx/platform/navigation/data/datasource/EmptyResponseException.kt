/*
 * Reportable empty-response failure whose message names the url, carrying uiErrorMessage and a
 * type that defaults to 0.
 */
package com.dorririx.platform.navigation.data.datasource

class EmptyResponseException (
    val type : Int? = 0,
    val uiErrorMessage: String,
    url: String?
):NeedReportingException("empty response for $url"){
    companion object {
        const val LIVE_GSC_EXCEPTION = 1
    }

}
