/*
 * Declares the Retrofit HTTP endpoints for authentication, templates, poll creation, answering,
 * story summaries and results, each wrapped in GenericResponse. Every method returns a Retrofit
 * Call, so nothing is sent until the caller executes or enqueues it. The companion create builds
 * the shared client stack: an OkHttp client with basic logging and 10-second connect and read
 * timeouts, a Gson converter for bodies, and the base URL from ConfigHelper. Most endpoints take
 * an Authorization header that may be null. getResults requires a non-null one, and authenticate
 * uses app credential headers instead.
 */
package com.inmobi.koral.service

import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.model.KoralTemplate
import com.inmobi.koral.model.PollData
import com.inmobi.koral.model.dto.AuthRequest
import com.inmobi.koral.model.dto.AuthResponse
import com.inmobi.koral.model.dto.GenericResponse
import com.inmobi.koral.model.dto.PollAnswerRequest
import com.inmobi.koral.model.dto.PollRequest
import com.inmobi.koral.model.dto.PollResponse
import com.inmobi.koral.model.dto.PollResult
import com.inmobi.koral.model.dto.PollSummary

import retrofit2.converter.gson.GsonConverterFactory

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit

interface KoralAPIService {
    /**
     * Authenticates with APP_ID and APP_SECRET headers rather than a bearer token; the
     * AuthResponse it yields is what the other calls' Authorization headers are expected to carry.
     */
    @POST("v1/thirdparty/authenticate")
    fun authenticate(
        @Header("APP_ID") appId: String,
        @Header("APP_SECRET") appSecret: String,
        @Body request: AuthRequest
    ): Call<GenericResponse<AuthResponse>>
    @GET("v1/thirdparty/templates")
    fun getTemplates(
        @Header("Authorization") bearerToken: String?
    ): Call<GenericResponse<List<KoralTemplate>>>

    @POST("v1/thirdparty/polls")
    fun createPoll(
        @Header("Authorization") bearerToken: String?,
        @Body poll: PollRequest
    ): Call<GenericResponse<PollResponse>>

    /**
     * Posts a full PollData to a non-thirdparty path, unlike createPoll, which sends a
     * PollRequest.
     */
    @POST("v1/polls")
    fun createPollLive(
        @Header("Authorization") bearerToken: String?,
        @Body pollData: PollData
    ): Call<GenericResponse<PollResponse>>

    /**
     * The pollId argument is substituted into the {pollId} segment of the path, and the chosen
     * answer travels in the JSON body.
     */
    @POST("v1/thirdparty/polls/{pollId}/answer")
    fun answerPoll(
        @Header("Authorization") bearerToken: String?,
        @Path("pollId") pollId: String,
        @Body request: PollAnswerRequest
    ): Call<GenericResponse<PollSummary>>


    @GET("v1/thirdparty/{channel}/stories/{storyId}")
    fun getPollSummary(
        @Header("Authorization") bearerToken: String?,
        @Path("channel") channel: String,
        @Path("storyId") storyId: String
    ): Call<GenericResponse<PollSummary>>

    /**
     * Uses the v2 path and, unlike the other calls, takes a non-null header, so a missing token
     * fails at compile time rather than sending no header.
     */
    @GET("v2/polls/{pollId}/ans-state")
    fun getResults(
        @Header("Authorization") authHeader: String,
        @Path("pollId") guid: String
    ): Call<GenericResponse<PollResult>>

    companion object {
        fun create(): KoralAPIService {
            val logging = HttpLoggingInterceptor().apply {
                // BASIC logs only request and response lines, not headers or bodies, so credential
                // headers are not written to the log.
                level = HttpLoggingInterceptor.Level.BASIC
            }

            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(ConfigHelper.getBaseUrl())
                .build()
            // Produces a runtime proxy implementing every annotated method above.
            return retrofit.create(KoralAPIService::class.java)
        }
    }
}
