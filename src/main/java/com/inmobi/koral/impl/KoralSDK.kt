/*
 * Runs the SDK's poll operations over Retrofit services, wrapping each asynchronous call in the
 * CallBackKt adapter defined at the bottom. answerPoll, createPoll and getPollSummary first pass
 * through authenticate. It either hands back a stored token at once or sends one auth request and
 * queues any callers that arrive while it is in flight. Each of these operations then sends
 * Utility's bearer token with its request. answerLivePoll, createPollLive and getResults skip
 * authentication and send the live bearer token instead. Any 401 or 403 answer clears the stored
 * token and starts a fresh authentication before the request's failure handler runs.
 */
package com.inmobi.koral.impl

import android.content.Context
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.commons.Utility
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.model.KoralTemplate
import com.inmobi.koral.model.PollData
import com.inmobi.koral.model.UserContext
import com.inmobi.koral.model.dto.AuthRequest
import com.inmobi.koral.model.dto.AuthResponse
import com.inmobi.koral.model.dto.GenericResponse
import com.inmobi.koral.model.dto.PollAnswerRequest
import com.inmobi.koral.model.dto.PollRequest
import com.inmobi.koral.model.dto.PollResponse
import com.inmobi.koral.model.dto.PollResult
import com.inmobi.koral.model.dto.PollSummary
import com.inmobi.koral.service.KoralAPIService
import com.inmobi.koral.service.KoralApiServiceLive
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Building an instance initializes ConfigHelper with the context, so the config, token and
 * template lookups below depend on construction having run first.
 */
class KoralSDK(private val context: Context, val userContext: UserContext) : IKoralSDK {
    /**
     * Holds the delegates that called authenticate while a request was already in flight. It is
     * guarded by the instance lock and emptied only by drainAuthWaiters. Null entries are allowed
     * and are skipped when results are passed on.
     */
    private val authenticateDelegateList = mutableListOf<IKoralDelegate<String>?>()
    companion object {
        // Stays true from the start of an auth request until drainAuthWaiters resets it. It lives
        // in the companion, so every KoralSDK instance shares it, while each instance has its own
        // lock and waiting list.
        var isAuthApiInProgress = false
    }

    init {
        ConfigHelper.initialize(context)
    }

    private val service: KoralAPIService = KoralAPIService.create()
    /**
     * Nullable, and answerLivePoll uses it through safe calls only.
     */
    private var liveService: KoralApiServiceLive? = KoralApiServiceLive.create()

    override fun answerLivePoll(request: PollAnswerRequest, delegate: IKoralDelegate<Any>) {
        // The delegate receives null on success because no body is read; CallBackKt decides the
        // outcome from the status code alone.
        liveService?.answerPoll(
            Utility.getLiveBearerToken(),
            request.data.pollId,
            request.data.optionId
        )?.apply {
            enqueue {
                onResponse = {
                    delegate.onSuccess(null)
                }
                onFailure = {
                    delegate.onFailure()
                }
            }
        }
    }

    override fun answerPoll(request: PollAnswerRequest, delegate: IKoralDelegate<PollSummary>) {
        // An auth failure is passed on to this delegate.
        authenticate(object : IKoralDelegate<String> {
            override fun onFailure() {
                delegate.onFailure()
            }

            override fun onSuccess(token: String?) {
                service.answerPoll(
                    Utility.getBearerToken(), request.data.pollId, request
                ).apply {
                    enqueue {
                        onResponse = {
                            if (it.body()?.data != null) {
                                // The server summary and the chosen option go into the cache
                                // before the delegate is told.
                                CacheManager.updateSummary(
                                    request.data.pollId,
                                    it.body()?.data!!, request.data.optionId
                                )
                                delegate.onSuccess(it.body()?.data!!)
                            } else {
                                delegate.onFailure()
                            }
                        }
                        onFailure = {
                            delegate.onFailure()
                        }
                    }
                }

            }

        })
    }

    override fun authenticate(delegate: IKoralDelegate<String>?) {
        // With a stored token there is no network call and no locking.
        val token = ConfigHelper.getToken()
        if (token != null) {
            delegate?.onSuccess(token)
            return
        }

        // Only one auth call runs at a time; later callers wait for its result
        synchronized(this@KoralSDK) {
            // The check and the set happen under one lock, so only one caller sends the request.
            // For example, three concurrent callers with no token produce one request and two
            // queued delegates.
            when (isAuthApiInProgress) {
                true -> {
                    authenticateDelegateList.add(delegate)
                    return
                }
                false -> isAuthApiInProgress = true
            }
        }

        // The request identifies the app by its package name and package signature, and the user
        // by device id and user id.
        service.authenticate(
            context.packageName, Utility.getApplicationPackageSignature(
                context,
                context.packageName
            ),
            AuthRequest(userContext.deviceId, userContext.userId)
        ).enqueue(object : Callback<GenericResponse<AuthResponse>> {
            override fun onFailure(
                call: Call<GenericResponse<AuthResponse>>,
                t: Throwable
            ) {
                // The queue is cleared and the flag reset under the lock, then the caller and every
                // queued delegate are told.
                val waiting = drainAuthWaiters()
                delegate?.onFailure()
                waiting.forEach {
                    it?.onFailure()
                }
            }

            override fun onResponse(
                call: Call<GenericResponse<AuthResponse>>,
                response: Response<GenericResponse<AuthResponse>>
            ) {
                // A response without a token is reported as a failure; the queue is cleared and
                // the flag reset under the lock before the delegates are called.
                val token = response.body()?.data?.token
                // The token is stored before the waiters are released, so a caller arriving after
                // the drain takes the stored-token path in authenticate.
                token?.let { ConfigHelper.setToken(it) }
                val waiting = drainAuthWaiters()
                if (token != null) {
                    delegate?.onSuccess(token)
                    waiting.forEach { waiter -> waiter?.onSuccess(token) }
                } else {
                    delegate?.onFailure()
                    waiting.forEach { waiter -> waiter?.onFailure() }
                }
            }
        })
    }

    /**
     * Copies the queue, clears it and resets the flag in one locked step. A caller arriving during
     * this either joined this batch or starts a new request. The copied delegates are called by
     * the caller, outside the lock.
     */
    private fun drainAuthWaiters(): List<IKoralDelegate<String>?> = synchronized(this) {
        val list = authenticateDelegateList.toList()
        authenticateDelegateList.clear()
        isAuthApiInProgress = false
        list
    }

    override fun createPoll(poll: PollRequest, delegate: IKoralDelegate<PollResponse>) {
        authenticate(object : IKoralDelegate<String> {
            override fun onFailure() {
                delegate.onFailure()
            }

            override fun onSuccess(token: String?) {
                service.createPoll(Utility.getBearerToken(), poll).apply {

                    enqueue {
                        onResponse = {
                            val data = it.body()?.data
                            if (data != null) {
                                delegate.onSuccess(data)
                            } else {
                                delegate.onFailure()
                            }
                        }
                        onFailure = {
                            delegate.onFailure()
                        }
                    }

                }
            }
        })
    }

    /**
     * Sends the live bearer token through the main service, with no authentication step.
     */
    fun createPollLive(poll: PollData, delegate: IKoralDelegate<PollResponse>) {
        service.createPollLive(
            Utility.getLiveBearerToken(),
            poll
        ).apply {
            enqueue {
                onResponse = {
                    it.body()?.data?.let { pollResponse -> delegate.onSuccess(pollResponse) }
                }
                onFailure = {
                    delegate.onFailure()
                }
            }

        }
    }

    override fun getPollSummary(storyId: String, delegate: IKoralDelegate<PollSummary>?) {
        authenticate(object : IKoralDelegate<String> {
            override fun onFailure() {
                delegate?.onFailure()
            }

            override fun onSuccess(token: String?) {

                // The blank check runs only after authentication, so a blank id can still trigger
                // an auth request before failing.
                if (storyId.isBlank()) {
                    delegate?.onFailure()
                    return
                }
                // A cached summary answers without a network call. Only responses with a non-empty
                // guid are put in the cache further down.
                val summaryCache = CacheManager.fetchSummaryFromCache(storyId)
                if (summaryCache != null) {
                    delegate?.onSuccess(summaryCache)
                    return
                }

                service.getPollSummary(
                     Utility.getBearerToken(),"DORRIRIX", storyId
                ).apply {
                    enqueue {
                        onResponse = {
                            if (it.body()?.data != null) {
                                // A body that has data but a null or empty guid counts as a
                                // failure and is not cached.
                                if(it.body()?.data?.guid.isNullOrEmpty()){
                                    delegate?.onFailure()
                                } else {
                                    CacheManager.putSummaryInCache(storyId, it.body()?.data!!)
                                    delegate?.onSuccess(it.body()?.data!!)
                                }
                            } else {
                                delegate?.onFailure()
                            }
                        }
                        onFailure = {
                            delegate?.onFailure()
                        }
                    }
                }
            }
        })
    }

    /**
     * Like createPollLive, this uses the live bearer token with no authentication step.
     */
    fun getResults(id: String, delegate: IKoralDelegate<PollResult>) {
        service.getResults(
            Utility.getLiveBearerToken(), id
        ).apply {
            enqueue {
                onResponse = {
                    val data = it.body()?.data
                    if (data != null) {
                        delegate.onSuccess(data)
                    } else {
                        delegate.onFailure()
                    }
                }
                onFailure = {
                    delegate.onFailure()
                }
            }
        }

    }

    override fun getTemplates(delegate: IKoralDelegate<List<KoralTemplate>>) {
        // Templates come from local config, so the delegate is called synchronously on the
        // caller's thread, after each template's init has run.
        val list = ConfigHelper.getKoralTemplates()
        list.forEach {
            it.init()
        }
        delegate.onSuccess(list)
    }

    // On 401/403 the stored token is dropped and a new one is requested
    inner class CallBackKt<T> : Callback<T> {
        /**
         * Set inside the enqueue builder block. If either handler stays null, that outcome is
         * silently dropped.
         */
        var onResponse: ((Response<T>) -> Unit)? = null
        var onFailure: ((t: Throwable) -> Unit)? = null

        override fun onResponse(call: Call<T>, response: Response<T>) {
            when (response.code()) {
                // authenticate(null) refreshes the token with no delegate to tell. The current
                // request is not retried. For example, answerPoll receiving 403 clears the token,
                // starts a new auth and then calls its delegate's onFailure.
                401, 403 -> {
                    ConfigHelper.forgetToken()
                    authenticate(null)
                    onFailure?.invoke(Exception("Auth Failed!!"))
                }
                else -> {
                    // Other non-2xx codes, such as 500, also reach onFailure, with a generic
                    // exception rather than the HTTP error body.
                    when (response.isSuccessful) {
                        true -> onResponse?.invoke(response)
                        false -> onFailure?.invoke(Exception("Something went wrong!!"))
                    }
                }
            }

        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure?.invoke(t)
        }
    }

    /**
     * The block configures a fresh CallBackKt before the Retrofit call is enqueued, so both
     * handlers are in place before any response can arrive.
     */
    private fun <T> Call<T>.enqueue(callback: CallBackKt<T>.() -> Unit) {
        CallBackKt<T>().also {
            callback(it)
            enqueue(it)
        }
    }
}
