package pitaraevents

import com.dorririx.platform.live.pitara.presentation.model.PitaraBottomSheetModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel

/** A stream's pitara (reward box) events: shown, tapped, dismissed, submitted, and the sheets it opens. */
interface PitaraEventListener {
    fun onPitaraShown(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?, pitaraResponse: String?)

    fun onPitaraCtaClicked(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?)

    fun onPitaraBottomSheetOpened(pitaraBottomSheetModel: PitaraBottomSheetModel)

    fun onPitaraDismissed(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?)

    fun onPitaraSubmitted(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?, pitaraResponse: String?)

    fun onPitaraRequested(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?)

    fun onPrePitaraShown(prePitaraModel: PrePitaraModel)

    fun onPitaraRequest(pitaraRequestModel: PitaraRequestModel)
}
