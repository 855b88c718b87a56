/*
 * Extends the url-keyed fetch source with saving header-tab data under a url.
 */
package com.dorririx.core.genericHeaderTab

interface HeaderTabLocalSource: UrlDataSource<HeaderTabData> {
    fun save(url: String, headerTabData: HeaderTabData)
}
