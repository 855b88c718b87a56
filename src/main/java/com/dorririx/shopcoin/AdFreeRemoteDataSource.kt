/*
 * Implements RemoteDataSource with two fetch methods and two parse methods. The fetch methods wrap
 * NetworkUtils calls in NetworkLiveData, and the parse methods turn the raw string response into
 * typed results through ResponseParser. Callers observe a fetch's LiveData and pass its
 * NetworkResponse to parseResponse or parseResponseList.
 */
package com.dorririx.shopcoin

import androidx.lifecycle.LiveData
import com.dorririx.core.network.NetworkLiveData
import com.dorririx.core.network.NetworkResponse
import com.dorririx.core.network.NetworkResponse.ResourceEmpty
import com.dorririx.core.network.NetworkResponse.ResourceSuccess
import com.dorririx.core.util.NetworkUtils
import org.json.JSONObject

class AdFreeRemoteDataSource : RemoteDataSource {

    /**
     * Only a ResourceSuccess with non-null, non-blank data reaches the parser. Failures and null
     * or whitespace-only bodies all become ResourceEmpty with a generic exception, and
     * parseResponseList applies the same rule.
     */
    override fun <T> parseResponse(networkResponse: NetworkResponse<String>, type: Class<T>): NetworkResponse<T> {
        if (networkResponse is ResourceSuccess) {
            networkResponse.data?.takeIf {
                it.isNotBlank()
            }?.let {
                return ResponseParser.parse(it, type)
            }
        }
        return ResourceEmpty(Exception("Something went wrong"))
    }

    override fun getPaymentResponse(jsonObject: JSONObject) : LiveData<NetworkResponse<String>> {
        // The target URL travels inside the payload under path and is removed before sending, so
        // it is not part of the body. This changes the caller's JSONObject, and a missing path key
        // makes getString throw.
        val url = jsonObject.getString("path")
        jsonObject.remove("path")
        return NetworkLiveData {
            NetworkUtils.request(
                0,
                url,
                jsonObject,
                null,
                it
            )
        }
    }

    override fun getAdFreeResponse(path: String) : LiveData<NetworkResponse<String>> {
        return NetworkLiveData {
            NetworkUtils.fetch(
                path,
                it
            )
        }
    }

    override fun <T> parseResponseList(networkResponse: NetworkResponse<String>, type: Class<T>): NetworkResponse<List<T>> {
        if (networkResponse is ResourceSuccess) {
            networkResponse.data?.takeIf {
                it.isNotBlank()
            }?.let {
                return ResponseParser.parseList(it, type)
            }
        }
        return ResourceEmpty(Exception("Something went wrong"))
    }
}
