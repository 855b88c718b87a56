package com.inmobi.koral.service

import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.model.dto.GenericResponse
import com.inmobi.koral.model.dto.PollSummary

import retrofit2.converter.gson.GsonConverterFactory

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit

/**
 * Declares the answer endpoint against a separately configured live host. create returns null when
 * ConfigHelper has no live base URL, so callers must handle the case where the service is
 * unavailable.
 */
interface KoralApiServiceLive {

    /**
     * Answers with a GET carrying pollId and optionId as query parameters, whereas
     * KoralAPIService.answerPoll POSTs a body to a path containing the poll id.
     */
    @GET("v1/polls/answer")
    fun answerPoll(
        @Header("Authorization") bearerToken: String?,
        @Query("pollId") pollId: String,
        @Query("optionId") optionId: String
    ): Call<GenericResponse<PollSummary>>


    companion object {
        fun create(): KoralApiServiceLive? {
            // Bails out before building any client when no live URL is configured, so no OkHttp or
            // Retrofit objects are created in that case.
            ConfigHelper.getLiveBaseUrl() ?: return null

            val logging = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }

            // Same timeouts as KoralAPIService, but a separate client instance that logs only request and response lines.
            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(ConfigHelper.getLiveBaseUrl())
                .build()
            return retrofit.create(KoralApiServiceLive::class.java)
        }
    }
}
