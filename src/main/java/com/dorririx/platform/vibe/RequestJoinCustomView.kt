/*
 * Shows a strip prompting the viewer to request to join a live stream invite, and switches it
 * between request, disabled, requested-with-countdown, cancelled and timed-out layouts. The
 * injected invite state machine and join listener, plus lazily fetched creation config and feature
 * gates, are handed with this view to RequestJoinCustomCardDataBinding, which holds the invite
 * logic and countdown timer. bindInvite is the entry point: it publishes whether the strip is
 * enabled to requestStripShown, then wires the join and cancel buttons and hands the invite to the
 * data binding. The coroutine scope exposed by getCoroutineScope is created by startScope and
 * dropped by cancelScope.
 */
package com.dorririx.platform.vibe

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.utils.dpToPx
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.common.live.loggers.DebugEventsLogger
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.lib_vibe_common_api.data.InvitationDataModel
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import creationconfig.CreationConfigManager
import databinding.RequestJoinStripBinding
import featureconfig.inviteTimeoutMillis
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import listeners.StreamLogListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import resource.ResourceProvider
import utils.orFalse
import utils.setVisible
import java.util.concurrent.TimeUnit

class RequestJoinCustomView constructor(context: Context, attrs: AttributeSet? = null) : RequestJoinView, ConstraintLayout(context, attrs),
    KoinComponent {

    private val inviteStateMachine: InviteStateMachineOperations by inject()
    private val joinEventListener: RequestJoinEventListener by inject()

    var onViewHideListener: (() -> Unit)? = null

    private var coroutineScope: CoroutineScope? = null

    private val creationConfigManager: CreationConfigManager by lazy {
        // Resolved on first access only; the non-null assertion throws if the platform component
        // holder has no componentFlow set by then.
        PlatformComponentHolder.componentFlow!!.invoke().creationConfigManager()
    }

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component().resourceProvider()
    }

    private val liveFeatReg: LiveFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component().liveFeatureGates
    }
    private val debugEventsLogger: DebugEventsLogger by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().debugEventsLogger()
    }

    // Twice the invite timeout plus a five second margin.
    private val inviteLogoffBuffer: Long by lazy {
        // Passed to registerRequestToJoin on each join click; with an invite timeout of 30000 ms
        // this gives 30000 * 2 + 5000 = 65000 ms.
        liveFeatReg.inviteTimeoutMillis() * 2 + TimeUnit.MILLISECONDS.convert(5L, TimeUnit.SECONDS)
    }

    private val dataCustomCardBinding: RequestJoinCustomCardDataBinding by lazy {
        // Built lazily so the injected and lazy dependencies it takes are resolved only when
        // invite handling first needs them.
        RequestJoinCustomCardDataBinding(this, liveFeatReg, joinEventListener, creationConfigManager, inviteStateMachine)
    }

    /**
     * Set from bindInvite on every bind and reset to false when the user cancels, so observers
     * track whether the strip is offered.
     */
    val requestStripShown: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }


    /**
     * Declared before the init block because property initializers and init run in order, and init
     * already styles the inflated button.
     */
    private val binding = RequestJoinStripBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val shape = GradientDrawable()
        shape.cornerRadius = dpToPx(4).toFloat()
        shape.setColor(resourceProvider.getColor(com.dorririx.common.R.color.strawberry))

        binding.btnRequestJoin.background = shape

        // Starts hidden; it becomes visible only through setViewVisibility or other visibility
        // changes made from outside.
        hide()
    }

    fun clearCustomCard() {
        dataCustomCardBinding.observeInviteStateFlow()
    }

    override fun setViewVisibility(shown: Boolean) {
        setVisible(shown)
    }
    /**
     * Cancelled state: red background with white text, and the button, icon and timer all hidden.
     */
    override fun setCancelledUI(requestJoiningText: SpannableStringBuilder) {
        binding.root.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.strawberry))
        binding.btnRequestJoin.hide()
        binding.icRequestJoin.hide()
        binding.requestTimer.hide()
        binding.tvRequestJoin.text = requestJoiningText
        binding.tvRequestJoin.setTextColor(Color.WHITE)
    }

    override fun setRequestUI(requestJoiningText: SpannableStringBuilder) {
        binding.root.setBackgroundColor(Color.WHITE)
        val shape = GradientDrawable()
        shape.cornerRadius = dpToPx(4).toFloat()
        shape.setColor(resourceProvider.getColor(com.dorririx.common.R.color.strawberry))
        binding.btnRequestJoin.background = shape
        binding.btnRequestJoin.show()
        binding.btnRequestJoin.isEnabled = true
        binding.icRequestJoin.show()
        // Stops any countdown left from a requested state so it does not keep updating the timer
        // that is hidden next.
        dataCustomCardBinding.countDownTimer?.cancel()
        binding.requestTimer.hide()
        binding.tvRequestJoin.text = requestJoiningText
        binding.tvRequestJoin.setTextColor(Color.BLACK)
    }

    override fun setRequestUIDisable(requestJoiningText: SpannableStringBuilder) {
        // Order matters: setRequestUI re-enables the button and paints it red, so the grey
        // background and disabled flag must be applied after it.
        setRequestUI(requestJoiningText)
        binding.requestTimer.hide()
        val shape = GradientDrawable()
        shape.cornerRadius = dpToPx(4).toFloat()
        shape.setColor(resourceProvider.getColor(com.dorririx.common.R.color.grey_buttons2))
        binding.btnRequestJoin.background = shape
        binding.btnRequestJoin.isEnabled = false
    }

    override fun setTimeOutText(msg: SpannableStringBuilder) {
        setTimeOutUI(msg)
    }

    /**
     * Timed-out state reuses the timer view to show the timeout label in white rather than a
     * countdown.
     */
    override fun setTimeOutUI(requestJoiningText: SpannableStringBuilder) {
        binding.root.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.strawberry))
        binding.btnRequestJoin.hide()
        binding.icRequestJoin.hide()
        binding.requestTimer.show()
        binding.requestTimer.setTextColor(Color.WHITE)
        binding.requestTimer.text = resourceProvider.getString(com.dorririx.common.R.string.time_out_text)
        binding.tvRequestJoin.text = requestJoiningText
        binding.tvRequestJoin.setTextColor(Color.WHITE)
    }

    override fun showCountDown(time: String) {
        binding.requestTimer.show()
        // Black text because the countdown is shown on the white requested-state background.
        binding.requestTimer.setTextColor(Color.BLACK)
        binding.requestTimer.text = time
    }

    fun cancelScope() {
        coroutineScope?.let {
            it.cancel()
        }
        coroutineScope = null
    }

    fun startScope() {
        // A null scope gives a null isActive, which orFalse turns into false, so a scope is
        // created; an active scope is kept and a cancelled one is replaced.
        if (!coroutineScope?.isActive.orFalse()) {
            // SupervisorJob keeps one failing child coroutine from cancelling the others started
            // on this scope.
            coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
    }

    override fun bindInvite(
        inviteViewListener: StreamLogListener?,
        streamInvite: StreamInvite?,
        invitationDataModel: InvitationDataModel?
    ): Boolean {
        val enableCondition = dataCustomCardBinding.isEnabled()
        // Published before the skip check, so observers see the enabled flag even for invites that
        // are then skipped.
        requestStripShown.value = enableCondition
        dataCustomCardBinding.updateInvitationDataModel(invitationDataModel)
        var handled = false
        // When the data binding says to skip this invite, the method returns false at once without
        // rewiring the buttons or touching the UI.
        dataCustomCardBinding.shouldSkipInvite(streamInvite).takeIf { it.orFalse() }?.let { return handled }
        if (enableCondition.orFalse()) {
            binding.btnRequestJoin.setOnClickListener {
                onJoinClicked(inviteViewListener, streamInvite, invitationDataModel)
            }
            binding.btnCancel.setOnClickListener {
                onCancelClicked(streamInvite)
            }
            // Gives the text a default join message first; with an invite the data binding then
            // chooses the state-specific layout, otherwise the plain request layout is shown.
            binding.tvRequestJoin.text = dataCustomCardBinding.getSpannableMessageForJoinUi("", "")

            streamInvite?.let {
                dataCustomCardBinding.updateInviteUI(it, invitationDataModel?.inviteConfig)
            } ?: kotlin.run {
                setRequestUI(dataCustomCardBinding.getSpannableMessageForJoinUi("", ""))
            }
            // True only when the strip is enabled and the invite was not skipped.
            handled = true
        }
        return handled
    }

     fun updateInvitationData(invitationDataModel: InvitationDataModel?) {
        dataCustomCardBinding.updateInvitationDataModel(invitationDataModel)
     }

    override fun setRequestedUI(id: String, requestJoiningText: SpannableStringBuilder, countDownMillis: Long) {
        binding.root.setBackgroundColor(Color.WHITE)
        binding.btnRequestJoin.hide()
        binding.icRequestJoin.hide()
        binding.requestTimer.show()
        binding.tvRequestJoin.text = requestJoiningText
        binding.tvRequestJoin.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.black))
        // Cancels any earlier timer before starting a countdown of countDownMillis for this id.
        dataCustomCardBinding.countDownTimer?.cancel()
        dataCustomCardBinding.countDown(id, countDownMillis)
    }

    private fun onJoinClicked(streamLogListener: StreamLogListener?,
                              invite: StreamInvite?,
                              invitationDataModel: InvitationDataModel?
    ) {
        // With no invite, both the invite id and user id passed to the listener are null.
        streamLogListener?.onRequestJoinClicked(invite?.inviteId, invite?.userMeta?.userId)
        debugEventsLogger.logRequestJoinClicked(invite)
        dataCustomCardBinding.registerRequestToJoin(inviteStateMachine, invitationDataModel, inviteLogoffBuffer)
    }

    private fun onCancelClicked(invite: StreamInvite?) {
        // Only an invite whose state string matches Active is cancelled through the data binding
        // and logged; the strip is hidden in every case.
        if (invite?.state == InviteState.Active.toString()) {
            dataCustomCardBinding.cancelRequestToJoin()
            debugEventsLogger.logRequestCancelled(invite)
        }
        this.hide()
        requestStripShown.value = false
        // Runs after the flag is reset, so the hide callback sees requestStripShown as false.
        onViewHideListener?.invoke()
     }

    /**
     * Null before startScope has run and after cancelScope.
     */
    override fun getCoroutineScope(): CoroutineScope? = coroutineScope
}
