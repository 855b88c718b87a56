package com.dorririx.creation.presentation.viewmodels

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.views.AvPlayerOverlayData
import com.dorririx.creation.views.PlayPauseIconAlignmentMode
import com.dorririx.creation.views.PlaybackState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import overlay.OverlayState

/** The AV media the live host shows, and whether the stream is multicast (several hosts). */
data class AvState(val media: AVMediaListItem, val isMulticast: Boolean)

/**
 * The live host's AV media: the item picked in the media sheet, the one shown on the stream, the
 * player controls' overlay, and whether the media panel is open.
 */
class AvMediaVM : ViewModel() {

    private val media = MutableStateFlow<AVMediaListItem?>(null)

    private val overlay = MutableStateFlow(
        OverlayState(AvPlayerOverlayData(PlayPauseIconAlignmentMode.VERTICAL_SPLIT, PlaybackState.PAUSED, true), null)
    )
    val overlayState: StateFlow<OverlayState> = overlay

    private var selected: AVMediaListItem? = null

    private var isPanelVisible = false

    var isMulticastEnabled = false

    val currentMediaItem: AVMediaListItem? get() = media.value

    /** Null while no media is shown. */
    val avState: AvState? get() = media.value?.let { AvState(it, isMulticastEnabled) }

    fun getMediaFlow(): StateFlow<AVMediaListItem?> = media

    fun showMedia(data: AVMediaListItem?) {
        media.value = data
    }

    fun setSelectedMedia(data: AVMediaListItem?) {
        selected = data
    }

    fun selectedItem(): AVMediaListItem? = selected

    fun setPanelVisible(visible: Boolean) {
        isPanelVisible = visible
    }

    fun updateOverlayState(state: OverlayState) {
        overlay.value = state
    }
}

/** The AV media state of the live screen whose root view this is. */
fun View.qnaController(): AvMediaVM = ViewModelProvider(findFragment<Fragment>())[AvMediaVM::class.java]
