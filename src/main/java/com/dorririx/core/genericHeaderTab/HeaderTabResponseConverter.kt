/*
 * Contract for turning a String Outcome into HeaderTabData, on top of UrlDataSource.
 */
package com.dorririx.core.genericHeaderTab

import com.dorririx.common.network.Outcome

interface HeaderTabResponseConverter: UrlDataSource<Outcome<String>> {
    fun parse(response: Outcome<String>): HeaderTabData
}
