/*
 * Builds auth headers for the signed-in user. Each read of tokenSync makes a new payload from the
 * user id, the current time and a randomly chosen algorithm id. It then pairs the payload's hex
 * digest with what ApiHeaders.encryptDefault returns for that payload. The suspend entry points do
 * this work on the IO dispatcher, while getAuthHeaders and token do it on the caller's thread.
 */
package com.dorririx.common.auth

import androidx.collection.ArrayMap
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.UserSession
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AuthTokenManager {
    private val ALGORITHMS = mapOf(
            "1" to "MD5",
            "2" to "SHA-1",
            "3" to "SHA-256"
    )

    /**
     * This is a getter, so every read picks a key anew and two reads may differ.
     */
    private val pickRandomAlgorithmId: String
        get() = ALGORITHMS.keys.random()

    // Payload is "<userId>_<timestamp>_<algorithmId>", hashed with the algorithm picked by its id.
    private val tokenSync: LiveAuthTokens
        get() {
            // Throws if CommonComponentHolder.dependenciesProvider has not been set.
            val lazyUserConfig = lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }
            val user = lazyUserConfig.unwrapUserConfig()
            val userId = user.id
            val timestamp = System.currentTimeMillis().toString()
            val algorithmId = pickRandomAlgorithmId
            val payload = "${userId}_${timestamp}_${algorithmId}"
            // This lookup cannot be null, since the id was taken from the same map's keys.
            val algorithm = ALGORITHMS[algorithmId]!!
            val token = payload.hash(algorithm)
            return LiveAuthTokens(token, ApiHeaders.encryptDefault(payload)!!)
        }

    private fun Lazy<UserSession>.unwrapUserConfig(): UserSession {
        return value
    }

    private fun String.hash(algorithm: String): String {
        return MessageDigest.getInstance(algorithm).digest(toByteArray()).joinToString("") {
            // Each byte becomes two lowercase hex digits, so a SHA-256 digest gives 64 characters.
            String.format("%02x", it)
        }
    }

    suspend fun getHeaders(): Map<String, String> = withContext(Dispatchers.IO) {
        getAuthHeaders()
    }

    /** The same headers in the plain form most callers use, made on the caller's thread. */
    fun getAuthHeaders(): Map<String, String> = tokenSync.let {
        ArrayMap<String, String>().apply {
            put("thvk", it.hashedToken)
            put("tevk", it.encryptedToken)
        }
    }

    /** A fresh token pair for the signed-in user, made on the caller's thread. */
    val token: LiveAuthTokens
        get() = tokenSync

    suspend fun getToken(): LiveAuthTokens = withContext(Dispatchers.IO) {
        tokenSync
    }
}
