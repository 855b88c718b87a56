/*
 * Reportable empty-response exception: type defaults to 0, LIVE_GSC_EXCEPTION is 1, and the
 * message embeds url.
 */
package com.dorririx.homeImpl.model

class EmptyResponseException(
        val type: Int? = 0,
        val uiErrorMessage: String,
        url: String?) : NeedReportingException("empty response for $url") {
    companion object {
        const val LIVE_GSC_EXCEPTION = 1
    }
}
