package com.dorririx.creation.features.liveStream.liveui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.network.NetworkResult
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamLoading
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.IdleState
import com.dorririx.dorririx_live_ui.presentation.liveviews.RtcLoadingStatesDataBinding
import kg.LoadingStatesBinding
import kq.HostItem
import mq.LiveGrid
import mq.LiveGridItemBaseView
import mq.LiveGridItemStreamListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RtcLoadingStatesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LiveGridItemBaseView(context, attrs, defStyleAttr),
    LiveGridItemStreamListener {

    override var coroutineScope: CoroutineScope? = null
    private var dataBinding: RtcLoadingStatesDataBinding? = null
    var isHlsStream = false
    /**
     * Stays -1 until the first bindItem.
     */
    var currentUid: Int = -1

    override fun bindItem(hostItem: HostItem, renderMode: Int, sequenceNumber: Int, totalParticipant: Int, TAG: LiveGrid?, tag: Int) {
        super.bindItem(hostItem, renderMode, sequenceNumber, totalParticipant, TAG, tag)
        currentUid = hostItem.rtcUid
        // A new data binding is created on every bind, keyed to this host's rtcUid.
        dataBinding = RtcLoadingStatesDataBinding(this, this, hostItem.rtcUid)
        // Every bind starts hidden, because onHostStreamState hides the view for any state. It
        // stays hidden until a loading event arrives.
        onHostStreamState(IdleState)
    }

    override fun resumeSurface() {
        super.resumeSurface()
        // The local uid from getSelfRtcID is not resumed through the data binding. Nothing is
        // launched while coroutineScope is null.
        if (currentUid != getSelfRtcID())
            coroutineScope?.launch {
                dataBinding?.resumeSurface(isHlsStream)
            }
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Initialisers run in declaration order, so this inflation happens after the layout params
     * above are set.
     */
    private val viewBinding = LoadingStatesBinding.inflate(LayoutInflater.from(context), this)

    override fun onHostStreamState(hostStreamState: HostStreamState) {
        hide()
    }

    override fun onHostStreamLoading(hostStreamState: HostStreamLoading) {
        show()
        // The loading event reaches the state view wrapped as NetworkResult.Error.
        viewBinding.loadingStateView.setStateUi(NetworkResult.Error(hostStreamState))
    }
}
