package com.dorririx.creation.features.liveStream

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.baseui.ReactionStreamView
import com.dorririx.common.utils.throttle
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.fragments.BaseCameraFragment2
import kotlinx.coroutines.flow.V
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.x0_2
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope
import streaming.isClosed

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener, LiveStreamListener,
    AndroidScopeComponent {

    override val scope: Scope = getKoin().createScope(getScopeId(), getScopeName(), this)

    private val creationStreamVM: CreationStreamVM by inject()

    private val chatViewModel: ChatViewModel by inject()

    private val coHostRepo: LiveCoHostRepo by inject()

    private val reactionStreamView: ReactionStreamView by lazy { ReactionStreamView(requireContext()) }

    /**
     * Each call starts a fresh set of collectors, so calling this twice makes every flow be
     * collected twice.
     */
    private fun initRtcRtmObservers() {

        if (!chatViewModel.isClosed())
            // This runs only while chatViewModel is not closed. It is launched and not awaited, so
            // the collectors below may start before it finishes.
            lifecycleScope.launch(x0_2.a()) {
                creationStreamVM.closeRepository()
            }

        // Collect RTC events
        lifecycleScope.launch(x0_2.a()) {
            val flow = creationStreamVM.agoraEventFlow()
            // The collector gets this coroutine's scope as well as the fragment. A null flow skips
            // collection and the coroutine ends at once.
            flow?.collect(AgoraEventCollector(this@StreamCameraFragment, this))
        }


        lifecycleScope.launch {
            creationStreamVM.eventFlow()?.collect(
                HandleRtcEventCollector(this@StreamCameraFragment)
            )
        }

        lifecycleScope.launch {
            val liveRtmFlow = creationStreamVM.rtmMessageFlowThird
            liveRtmFlow?.collect(HandleRtmMessageCollector(this@StreamCameraFragment))

        }


        lifecycleScope.launch {
            val liveRtmFlow = creationStreamVM.rtmMessageFlowSecond
            liveRtmFlow?.collect(HandleRtmMessageCollectorSecond(this@StreamCameraFragment))

        }

        lifecycleScope.launch(x0_2.a()) {
            val rtmMessageFlow = creationStreamVM.rtmMessageFlow
            // 2 * 1000L passes 2000 ms to throttle.
            rtmMessageFlow?.throttle(2 * 1000L)?.collect(HandleGiftMessageCollector(this@StreamCameraFragment))

        }


        lifecycleScope.launch {
            val liveRtmFlow = creationStreamVM.rtmMessageFlowFourth
            liveRtmFlow?.collect(CollectRtmMessageCollector(this@StreamCameraFragment))
        }

        lifecycleScope.launch(x0_2.a()) {
            val rtmMessageFlow = creationStreamVM.rtmMessageFlowFourth
            // rtmMessageFlowFourth is also collected unfiltered above; this second collector skips
            // null items.
            rtmMessageFlow?.filter { it != null }?.V(20L)
                ?.collect(RtmMessageCollector(this@StreamCameraFragment))
        }

        // throttled from rtc
        lifecycleScope.launch(x0_2.a()) {
            // This calls agoraEventFlow() a second time and keeps only events passing
            // tickOnSeconds, throttled at 5000 ms.
            creationStreamVM.agoraEventFlow()
                ?.filter(creationStreamVM::tickOnSeconds)
                ?.throttle(5 * 1000L)
                ?.collect(CollectAgoraEventCollector(this@StreamCameraFragment))
        }

        reactionStreamView.setOnAutoPilot(false)
        reactionStreamView.startScope()

        // The observer stops with the view, but each size it receives launches a coroutine on the
        // fragment's lifecycleScope.
        coHostRepo.getSizeLiveData().observe(viewLifecycleOwner) {
            lifecycleScope.launch(x0_2.a()) {
                handleSizeChange(it, this@StreamCameraFragment)
            }
        }
    }

}
