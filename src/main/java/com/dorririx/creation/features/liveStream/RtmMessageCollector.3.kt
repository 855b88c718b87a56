package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.KillStreamCommentRtm
import com.dorririx.core.rtmmodel.LiveLinkedActionRTM
import com.dorririx.core.rtmmodel.MuteRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.fragments.CameraFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class RtmMessageCollector(private val fragment: VibeCameraFragment) :
    FlowCollector<RtmMessage> {

    override suspend fun emit(value: RtmMessage) {
        when (value) {
            is KillStreamCommentRtm -> {
                // Acts only on a target equal to this user's userHashId. The fragment ref is
                // deactivated and the exit handled before the toast and close.
                if (value.data.targetId == fragment.streamInitModel?.rtmConfig?.userHashId) {
                    fragment.getFragmentRef()?.setActive(false)
                    fragment.handleStreamExit(
                        "terminated",
                        value.cbUid,
                        value.cbRole
                    )
                    ToastUtils.show(fragment.resourceProvider.getString(R.string.live_stream_killed))
                    (fragment.parentFragment as CameraFragment).closeFragment()
                }
            }

            is MuteRtm -> {
                if (value.data.targetId == fragment.streamInitModel?.rtmConfig?.userHashId) {
                    // Only a mute of true is applied, and it calls setDenoise(false). A false or
                    // null mute leaves denoise unchanged.
                    if (value.data.mute == true) {
                        value.data.mute?.let { fragment.setDenoise(it.not()) }
                    }
                }
            }

            is LiveLinkedActionRTM -> {
                // emit waits for the handler on Default, so later RTM messages are not processed
                // until it returns.
                withContext(Dispatchers.Default) { RtmActionHandler(fragment, value).invoke() }
            }
        }
    }
}
