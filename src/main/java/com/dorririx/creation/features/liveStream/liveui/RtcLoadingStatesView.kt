/*
 * A grid item overlay that shows or hides a loading state for one host's stream. bindItem records
 * the host's uid, builds a data binding for it and starts the overlay hidden. resumeSurface
 * launches stream observation in the supplied coroutine scope, except for the local user's own
 * uid. The two stream callbacks then drive visibility: any stream state hides the overlay, and a
 * delay policy shows it with a loading state.
 */
package com.dorririx.creation.features.liveStream.liveui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.network.Outcome
import com.dorririx.dorririx_core_live.datalayer.agora.events.DelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamActiveState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGrid
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridItemStreamListener
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridItemBaseView
import com.dorririx.dorririx_live_ui.presentation.liveviews.RtcLoadingStatesDataBinding
import kq.HostItem
import xi.RtcLoadingStatesBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RtcLoadingStatesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LiveGridItemBaseView(context, attrs, defStyleAttr),
    LiveGridItemStreamListener {

    /**
     * Assigned from outside; while it is null, resumeSurface launches nothing.
     */
    override var coroutineScope: CoroutineScope? = null
    private var dataBinding: RtcLoadingStatesDataBinding? = null
    var isHlsStream = false
    /**
     * Holds -1 until bindItem runs.
     */
    var currentUid: Int = -1

    override fun bindItem(hostItem: HostItem, renderMode: Int, sequenceNumber: Int, totalParticipant: Int, TAG: LiveGrid?, tag: Int) {
        super.bindItem(hostItem, renderMode, sequenceNumber, totalParticipant, TAG, tag)
        currentUid = hostItem.uid
        dataBinding = RtcLoadingStatesDataBinding(this, this, hostItem.uid)
        // Each bind starts hidden, because onHostStreamState hides the view for any state.
        onHostStreamState(HostStreamActiveState)
    }

    override fun resumeSurface() {
        super.resumeSurface()
        // Skips observation for the local user's own stream, e.g. currentUid 5 with getSelfRtcID()
        // 5 launches nothing.
        if (currentUid != getSelfRtcID())
            coroutineScope?.launch {
                // isHlsStream is read when the coroutine runs, so set it before resumeSurface.
                dataBinding?.observeStreaming(isHlsStream)
            }
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Initialized after the init block, following declaration order.
     */
    private val viewBinding = RtcLoadingStatesBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The passed state is ignored, so every state hides the overlay.
     */
    override fun onHostStreamState(hostStreamState: HostStreamState) {
        hide()
    }

    override fun onHostStreamLoading(hostStreamState: DelayPolicy) {
        show()
        // A waiting state is shown as loading with its delay state, as the viewer's loading view shows it.
        viewBinding.stateView.setStateUi(Outcome.SuccessAndLoading(data = hostStreamState))
    }
}
