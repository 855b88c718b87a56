/*
 * Drives a request-to-join card from invite state strings. It picks the message text for each
 * state and gates the feature on four flags. Join, cancel and timeout events go to the listener on
 * Dispatchers.Default, and a per-second countdown runs for an active request. View calls not
 * written here go to the requestJoinView delegate. countDownTimer and invitationDataModel are the
 * shared state, so updateInvitationDataModel should run before isEnabled or observeInviteStateFlow
 * are relied on.
 */
package com.dorririx.platform.vibe

import aj.AppGatingFeatureRegistry
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import com.dorririx.common.R
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.lib_vibe_common_api.data.InvitationDataModel
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lm.CreationConfigManager
import po.isTrue
import resource.ResourceProvider
import java.util.concurrent.TimeUnit
import zi.getRequestJoinTimeout

class RequestJoinCustomCardDataBinding(
    private val requestJoinView: RequestJoinView,
    private val liveFeatReg: LiveFeatureRegistry,
    private val joinEventListener: RequestJoinEventListener,
    private val creationConfigManager: CreationConfigManager,
    private val inviteStateMachine: InviteStateMachineOperations
) : RequestJoinView by requestJoinView {

    /**
     * Resolved from the component holder on first use, not at construction.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
    private val appGatingFeatReg: AppGatingFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().appGatingFeatureRegistry()
    }
    /**
     * Readable from outside but only replaced inside countDown, which cancels any earlier timer
     * first.
     */
    var countDownTimer: CountDownTimer? = null
        private set
    /**
     * Read at call time by isEnabled and by each emission in observeInviteStateFlow, so updates
     * take effect on the next check.
     */
    private var invitationDataModel: InvitationDataModel? = null

    fun updateInvitationDataModel(invitationDataModel: InvitationDataModel?) {
        this.invitationDataModel = invitationDataModel
    }

    /**
     * Uses the inviteStateMachine parameter, not the constructor field of the same name; if
     * coroutineScope() returns null nothing is sent.
     */
    fun registerRequestToJoin(
        inviteStateMachine: InviteStateMachineOperations,
        invitationDataModel: InvitationDataModel?,
        inviteLogoffBuffer: Long
    ) {
        coroutineScope()?.launch(Dispatchers.Default) {
            joinEventListener.registerJoinRequest(
                invitationDataModel,
                inviteStateMachine,
                inviteLogoffBuffer
            )
        }
    }

    fun cancelRequestToJoin() {
        // Cancelling first stops a pending onFinish from sending a TimeoutEvent after the user has
        // cancelled.
        countDownTimer?.cancel()
        coroutineScope()?.launch(Dispatchers.Default) {
            joinEventListener.cancelJoinRequest()
        }
    }

    fun isJoining(invite: StreamInvite?): Boolean {
        // Invite states are stored as strings, so matching relies on InviteState.toString().
        return invite?.state == InviteState.Joining.toString()
    }

    /**
     * Only Active, TimeOut and Refused get their own text; any other string, including "", gives
     * the plain request text without bold. Only the Active text uses hostName.
     */
    fun getSpannableMessageForJoinUi(state: String, hostName: String): SpannableStringBuilder {
        return if (state == InviteState.Active.toString()) {
            buildRequestText(
                resourceProvider.getFormattedString(
                    R.string.request_join_waiting_text,
                    hostName
                ), false
            )
        } else if (state == InviteState.TimeOut.toString()) {
            buildRequestText(
                resourceProvider.getString(
                    R.string.request_join_time_out_text
                ), true
            )
        } else if (state == InviteState.Refused.toString()) {
            buildRequestText(
                resourceProvider.getString(
                    R.string.request_join_rejected_text
                ), true
            )
        } else {
            buildRequestText(
                resourceProvider.getString(R.string.request_join_text),
                false
            )
        }

    }


    private fun applyStateUi(requestJoinText: SpannableStringBuilder, state: String) {

        // TimeOut returns to the normal request UI while Refused shows a disabled one; other
        // states leave the view unchanged.
        when (state) {
            InviteState.TimeOut.toString() -> {
                setRequestUI(requestJoinText)
            }
            InviteState.Refused.toString() -> {
                setRequestUIDisable(requestJoinText)
            }
            else -> {

            }
        }
    }

    private fun buildRequestText(
        state: String,
        isBold: Boolean
    ): SpannableStringBuilder {
        val yourText = resourceProvider.getString(R.string.request_join_your_request_text)
        val builder = SpannableStringBuilder().apply {
            // For bold text the result is the shared prefix, a space, then the bold state text. If
            // the prefix has 12 characters, the span covers index 13 to 13 plus the state's
            // length.
            if (isBold) {
                append(yourText)
                    .append(" ")
                    .apply {
                        val start = this.length
                        append(state)
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            this.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
            } else {
                append(state)
            }
        }
        return builder
    }

    fun isEnabled(): Boolean {
        // All four checks must pass; && stops at the first false one, so appGatingFeatReg is only
        // created once the first two hold.
        return liveFeatReg.requestJoinFeature().isEnabled &&
                creationConfigManager.requestJoinEnabled().isTrue() &&
                appGatingFeatReg.requestJoinGate().isEnabled &&
                invitationDataModel?.isRequestJoinEnabled.isTrue()
    }

    fun observeInviteStateFlow() {
        coroutineScope()?.launch {
            inviteStateMachine.observeLeftOrCancelledInvitesFlow()
                .collect { invites ->
                    val invite = if (invites.isNotEmpty()) invites[0] else null
                    setViewVisibility(shouldBeVisible(null, invite, invitationDataModel))
                }
        }
    }

    fun countDown(id: String, enterTimeMillis: Long) {
        countDownTimer?.cancel()
        countDownTimer = null
        // Time left of the request, counted from when the invite entered its state
        val millis =
            getRequestJoinTimeout(liveFeatReg) - (System.currentTimeMillis() - enterTimeMillis)
        countDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds truncate, so 125999 ms becomes 125 s, shown as "02:05 left".
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                val time = String.format(
                    "%02d:%02d left",
                    TimeUnit.SECONDS.toMinutes(seconds),
                    seconds - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.SECONDS.toMinutes(seconds)
                    )
                )
                setCountDownText(time)
            }

            override fun onFinish() {
                // The host name is blank because the TimeOut message does not use it.
                setMessage(getSpannableMessageForJoinUi(InviteState.TimeOut.toString(), ""))
                coroutineScope()?.launch(Dispatchers.Default) {
                    joinEventListener.sendInviteEvent(id, InviteEvent.TimeoutEvent)
                }
                // Runs right after the event is queued, so hiding starts its own 5 second wait.
                hideTimeOutAfterSec(id, InviteState.TimeOut.toString())
            }
        }
        countDownTimer?.start()
    }

    private fun hideTimeOutAfterSec(id: String, state: String) {
        // Launched on Main so the view calls after the delay run on the UI thread; the event send
        // alone is moved to Default.
        coroutineScope()?.launch(Dispatchers.Main) {
            delay(5000)
            withContext(Dispatchers.Default) {
                joinEventListener.sendInviteEvent(id, InviteEvent.HideTimeoutEvent)
            }
            // An empty state gives the plain request text, which applyStateUi then shows as
            // enabled or disabled.
            val requestJoinText = getSpannableMessageForJoinUi("", "")
            applyStateUi(requestJoinText, state)
        }
    }

    fun updateInviteUi(invite: StreamInvite, currentStreamId: String?) {
        val requestJoinText = getSpannableMessageForJoinUi(invite.state, invite.userMeta.name)

        when (invite.state) {
            InviteState.Active.toString() -> {
                // stateEnterTs is passed on so any countdown can start from when the invite
                // entered Active, not from now.
                setActiveUI(invite.id, requestJoinText, invite.stateEnterTs)
            }
            InviteState.TimeOut.toString() -> {
                setTimeOutUI(requestJoinText)
                // An invite that arrives already timed out is hidden after the same 5 second delay
                // as one timed out locally.
                hideTimeOutAfterSec(invite.id, InviteState.TimeOut.toString())
            }
            InviteState.Refused.toString() -> {
                // Show the refused state only for an invite of the current stream

                if (invite.streamId == currentStreamId) {
                    setCancelledUI(requestJoinText)
                    hideTimeOutAfterSec(invite.id, InviteState.Refused.toString())
                } else {
                    // A refusal from a different stream shows the plain request UI straight away,
                    // with no hide event.
                    setRequestUI(getSpannableMessageForJoinUi("", ""))
                }

            }
            else -> {
                // Joining and any unlisted state fall back to the request UI with that state's
                // message.
                setRequestUI(requestJoinText)
            }
        }
    }
}
