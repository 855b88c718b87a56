/*
 * Implements AgoraClient by calling AgoraApi to list, create, update and delete players tied to a
 * channel. Each method switches to Dispatchers.IO, fetches the app id and builds an auth header
 * from the live feature gates before sending its request. Any thrown exception or unsuccessful
 * response becomes null or false, so callers never see an error beyond that. Apart from the gates
 * and the shared AgoraApi instance, the client keeps no state between calls.
 */
package com.dorririx.creation.features.liveStream.service

import auth.AuthHeaderBuilder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.gating.LiveFeatureGates

class AgoraAPIClient: AgoraClient {
    /**
     * Read once when the client is built, then passed to AuthHeaderBuilder on every request.
     */
    val agoraNetwork: LiveFeatureGates = FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    private val agoraApi: AgoraApi = AgoraApi.getInstance()
    /**
     * Used only as the uid sent with each new player.
     */
    private val maxPlayers = 100

    override suspend fun listAll(channelName: String): AgoraPlayerList? {
        return withContext(Dispatchers.IO) {
            try {
                val appId = AgoraConfig.getAppId()
                val authHeader = AuthHeaderBuilder.getAuthHeader(agoraNetwork)
                // The channel name is inserted verbatim, so "live1" gives the filter "channelName
                // eq live1".
                val channelNameQuery = "channelName eq $channelName"
                val response = agoraApi.listAll(appId, authHeader, channelNameQuery)
                // A successful response with no body also yields null.
                if (response.isSuccessful)
                    response.body()
                else
                    null
            } catch (ex: Exception) {
                // Failures in the app id or header lookup end here too, so they look the same as a
                // failed request.
                null
            }
        }
    }

    override suspend fun update(
        id: String,
        sequence: Int,
        volume: Int?,
        isPause: Boolean?,
        streamUrl: String?,
        seekPosition: Long?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val appId = AgoraConfig.getAppId()
                val authHeader = AuthHeaderBuilder.getAuthHeader(agoraNetwork)
                // Volume is always wrapped in an AgoraAudioOption, even when it is null, so
                // audioOptions itself is never null.
                val payload = AgoraUpdatePlayerBody(
                    AgoraUpdatePlayer(
                        audioOptions = AgoraAudioOption(volume),
                        isPause = isPause,
                        streamUrl = streamUrl,
                        seekPosition = seekPosition
                    )
                )

                val response = agoraApi.updatePlayer(appId, authHeader, id, sequence, payload)
                response.isSuccessful
            } catch (ex: Exception) {
                false
            }
        }
    }

    override suspend fun createPlayer(url: String, channelName: String, avToken: String?): AgoraPlayerRes? {
        return withContext(Dispatchers.IO) {
            try {
                val appId = AgoraConfig.getAppId()
                val authHeader = AuthHeaderBuilder.getAuthHeader(agoraNetwork)
                val payload = AgoraPlayerBody(
                    AgoraPlayer(
                        streamUrl = url,
                        channelName = channelName,
                        uid = maxPlayers,
                        token = avToken,
                    )
                )

                // Only this request passes an explicit application/json content type.
                val response = agoraApi.createPlayer(appId, "application/json", authHeader, payload)
                // Unwraps the player from the create response; a missing body or player gives
                // null.
                if (response.isSuccessful) response.body()?.player else null
            } catch (ex: Exception) {
                null
            }
        }
    }

    override suspend fun delete(id: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val appId = AgoraConfig.getAppId()
                val authHeader = AuthHeaderBuilder.getAuthHeader(agoraNetwork)
                val response = agoraApi.remove(appId, authHeader, id)
                // Only the HTTP status counts; the response body is ignored.
                response.isSuccessful
            } catch (ex: Exception) {
                false
            }
        }
    }
}
