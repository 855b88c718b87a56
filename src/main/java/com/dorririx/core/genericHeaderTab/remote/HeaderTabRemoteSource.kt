/*
 * Builds the network call for a header-tab URL and turns its string Outcome into HeaderTabData.
 */
package com.dorririx.core.genericHeaderTab.remote

import com.dorririx.common.network.Outcome
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.genericHeaderTab.HeaderTabData
import com.dorririx.core.genericHeaderTab.HeaderTabParser
import com.dorririx.core.genericHeaderTab.HeaderTabResponseConverter
import com.dorririx.core.network.NetworkApiCall

class HeaderTabRemoteSource : HeaderTabResponseConverter {
    override fun parse(response: Outcome<String>): HeaderTabData {
        // Any outcome other than a success with data, including errors and loading states, yields
        // an empty HeaderTabData rather than failing.
        return if (response is Outcome.Success && response.data != null) {
            HeaderTabParser.parse(response.data!!)
        } else HeaderTabData()
    }

    override fun fetch(url: String): NetworkApiCall {
        // Throws if the dependencies provider has not been set.
        val networkApiCall = CoreComponentHolder.dependenciesProvider!!.invoke().networkClient
        return NetworkApiCall {
            networkApiCall.getInScopeSimple(null, url = url, callback = it)
        }
    }

}
