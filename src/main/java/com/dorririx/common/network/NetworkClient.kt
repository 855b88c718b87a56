/*
 * Declares a request API for GET, POST and PUT calls to a URL with optional query, header and JSON
 * data. Most methods return a coroutine Job and take a nullable NetworkUtils.NetworkCallback, and
 * some also take a requestCode. postJsonSync and getStringSync instead return a nullable String
 * directly and take an updateCookie flag.
 */
package com.dorririx.common.network

import callbacks.EventCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject

interface NetworkClient {

    /**
     * Unlike the other GET variants, also accepts an EventCallbacks listener alongside the
     * callback.
     */
    fun getWithActionListener(
        requestCode: Int,
        url: String,
        queryParam: Map<String, String>?,
        headerParam: Map<String, String>?,
        callback: NetworkUtils.NetworkCallback?,
        actionListener: EventCallbacks?
    ): Job

    /**
     * Takes the CoroutineScope to run in as a nullable argument, together with an isInternalCall
     * flag.
     */
    fun getInScope(
        coroutineScope: CoroutineScope?,
        url: String,
        queryParam: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job

    /**
     * Reduced form of getInScope with no query map and no internal-call flag.
     */
    fun getInScopeSimple(
        coroutineScope: CoroutineScope?,
        url: String,
        callback: NetworkUtils.NetworkCallback?
    ): Job

    fun postJsonSync(
        url: String,
        jsonData: JSONObject?,
        queryParam: Map<String, String>?,
        header: Map<String, String>?,
        updateCookie: Boolean
    ): String?

    fun postJsonWithCode(
        requestCode: Int,
        url: String,
        queryParam: Map<String, String>?,
        jsonData: JSONObject?,
        headers: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job

    /**
     * Shorter form of postJsonWithCode with no query map, headers or internal-call flag.
     */
    fun postJsonWithCallback(
        requestCode: Int,
        url: String,
        jsonData: JSONObject?,
        callback: NetworkUtils.NetworkCallback?
    ): Job

    /**
     * Sends jsonData as a PUT, with the query map and headers, like postJsonWithCode.
     */
    fun putRequest(
        requestCode: Int,
        url: String,
        jsonData: JSONObject?,
        queryParam: Map<String, String>?,
        headers: Map<String, String>?,
        callback: NetworkUtils.NetworkCallback?
    ): Job

    fun getStringSync(
        url: String,
        queryParam: Map<String, String>?,
        headerParam: Map<String, String>?,
        updateCookie: Boolean
    ): String?

    fun requestHosted(
        host: String?,
        url: String,
        queryParam: Map<String, String>?,
        isInternalCall: Boolean,
        callback: NetworkUtils.NetworkCallback?
    ): Job
}
