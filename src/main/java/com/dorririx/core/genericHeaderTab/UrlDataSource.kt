/*
 * A source that returns observable data for a given url.
 */
package com.dorririx.core.genericHeaderTab

import androidx.lifecycle.LiveData

interface UrlDataSource<T> {

    fun fetch(url: String): LiveData<T>

}
