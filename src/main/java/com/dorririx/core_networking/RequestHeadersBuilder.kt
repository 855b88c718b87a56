/*
 * Function object that appends every entry of the given map to a Ktor HeadersBuilder; a null map
 * adds nothing.
 */
package com.dorririx.core_networking

import io.ktor.http.HeadersBuilder

class RequestHeadersBuilder(
    val headers: Map<String, String>?
) : (HeadersBuilder) -> Unit {

    override fun invoke(headersBuilder: HeadersBuilder) {
       headers?.let {
           for (header in it) {
               headersBuilder.append(header.key, header.value)
           }
       }
    }


}
