package com.dorririx.creation.features.liveStream.service

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The RTC provider's cloud player REST API (AgoraAPIClient): lists, creates, updates and removes
 * the media players that push an AV file into the host's channel. Its base URL is AgoraConfig's.
 */
interface AgoraApi {

    @GET("v1/projects/{appId}/cloud-player/players")
    suspend fun listAll(
        @Path("appId") appId: String,
        @Header("Authorization") authHeader: String,
        @Query("filter") filter: String
    ): Response<AgoraPlayerList>

    @PATCH("v1/projects/{appId}/cloud-player/players/{id}")
    suspend fun updatePlayer(
        @Path("appId") appId: String,
        @Header("Authorization") authHeader: String,
        @Path("id") id: String,
        @Query("sequence") sequence: Int,
        @Body payload: AgoraUpdatePlayerBody
    ): Response<Unit>

    @POST("v1/projects/{appId}/cloud-player/players")
    suspend fun createPlayer(
        @Path("appId") appId: String,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authHeader: String,
        @Body payload: AgoraPlayerBody
    ): Response<AgoraCreateRes>

    @DELETE("v1/projects/{appId}/cloud-player/players/{id}")
    suspend fun remove(
        @Path("appId") appId: String,
        @Header("Authorization") authHeader: String,
        @Path("id") id: String
    ): Response<Unit>

    companion object {
        private val api: AgoraApi by lazy {
            Retrofit.Builder()
                .baseUrl(AgoraConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AgoraApi::class.java)
        }

        fun getInstance(): AgoraApi = api
    }
}
