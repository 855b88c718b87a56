package com.dorririx.platform.live.pitara.presentation.fragments

import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel

/** The page that shows a stream's pitara (reward) and is told when its details change. */
interface PitaraFragmentListener {
    fun showPitaraInfo(pitaraInfoModel: PitaraInfoModel?)
}
