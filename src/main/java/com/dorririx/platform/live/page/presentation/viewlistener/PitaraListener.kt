/*
 * Routes Pitara events for the live page. Callbacks that carry ids pass them unchanged to a live
 * logger method and do nothing when liveLogger is null. Callbacks that carry a model hand it to
 * the live page navigator to show a bottom sheet, a pre-Pitara view or a request view. No state is
 * kept between calls.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.live.pitara.presentation.model.PitaraBottomSheetModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import navigationdata.LiveNavigationDataListener
import pitaraevents.PitaraEventListener

class PitaraListener(
    private val livePageNavigator: LivePageNavigator,
    private val navigationDataListener: LiveNavigationDataListener
) : PitaraEventListener {
    /**
     * Only the shown and submitted callbacks pass pitaraResponse; the other id callbacks log just
     * the four ids.
     */
    override fun onPitaraShown(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?, pitaraResponse: String?) {
        navigationDataListener.liveLogger?.logPitaraEnd(id, pitaraId, streamId, streamerChannelId, pitaraResponse)
    }

    override fun onPitaraCtaClicked(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?) {
        navigationDataListener.liveLogger?.logPitaraMature(id, pitaraId, streamId, streamerChannelId)
    }

    /**
     * Unlike the logging callbacks, the model callbacks do not depend on liveLogger and always
     * reach the navigator.
     */
    override fun onPitaraBottomSheetOpened(pitaraBottomSheetModel: PitaraBottomSheetModel) {
        livePageNavigator.showPitaraBottomSheet(pitaraBottomSheetModel)
    }

    override fun onPitaraDismissed(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?) {
        navigationDataListener.liveLogger?.logPitaraTrigger(id, pitaraId, streamId, streamerChannelId)
    }

    override fun onPitaraSubmitted(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?, pitaraResponse: String?) {
        navigationDataListener.liveLogger?.logPitaraClick(id, pitaraId, streamId, streamerChannelId, pitaraResponse)
    }

    override fun onPitaraRequested(id: String?, pitaraId: String?, streamId: String?, streamerChannelId: String?) {
        navigationDataListener.liveLogger?.logPrePitaraTrigger(id, pitaraId, streamId, streamerChannelId)
    }

    override fun onPrePitaraShown(prePitaraModel: PrePitaraModel) {
        livePageNavigator.showPrePitara(prePitaraModel)
    }

    /**
     * Each call shows a request view for the model given, and nothing is logged for it.
     */
    override fun onPitaraRequest(pitaraRequestModel: PitaraRequestModel) {
        livePageNavigator.showPitaraRequest(pitaraRequestModel)
    }
}
