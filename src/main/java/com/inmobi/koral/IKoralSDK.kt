package com.inmobi.koral

import android.content.Context
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.impl.KoralSDK
import com.inmobi.koral.model.KoralTemplate
import com.inmobi.koral.model.UserContext
import com.inmobi.koral.model.dto.PollAnswerRequest
import com.inmobi.koral.model.dto.PollRequest
import com.inmobi.koral.model.dto.PollResponse
import com.inmobi.koral.model.dto.PollSummary

/**
 * The IKoralSDK interface for the Koral SDK.
 */
interface IKoralSDK {
    fun createPoll(poll: PollRequest, delegate: IKoralDelegate<PollResponse>)
    fun getPollSummary(storyId: String, delegate: IKoralDelegate<PollSummary>?)
    fun getTemplates(delegate: IKoralDelegate<List<KoralTemplate>>)
    fun answerPoll(request: PollAnswerRequest, delegate: IKoralDelegate<PollSummary>)
    fun answerLivePoll(request: PollAnswerRequest, delegate: IKoralDelegate<Any>)
    fun authenticate(delegate: IKoralDelegate<String>?)
    
    companion object {
        /**
         * Initializes the Koral SDK with the provided [Context] and [UserContext].
         * If the instance is already initialized, it will not be re-initialized.
         *
         * @param context The application [Context].
         * @param userContext The [UserContext] containing user-specific information.
         */
        fun initialize(context: Context, userContext: UserContext) {
            // Later calls are ignored even with a different context or user context; call destroy
            // first so the next call builds a new instance with the new values.
            if (instance == null) {
                instance = KoralSDK(context, userContext)
            }
        }

        /**
         * Retrieves the singleton instance of [KoralSDK].
         *
         * @return The instance of [KoralSDK], or null if not initialized.
         */
        fun getInstance(): KoralSDK? = instance

        private var instance: KoralSDK? = null

        // Only clears the stored reference, so the next initialize builds a fresh instance. A
        // KoralSDK already returned by getInstance stays usable by whoever holds it.
        fun destroy() {
            instance = null
        }
    }
}
