package com.dorririx.platform.live.page.presentation.liveviews.header

import android.view.View
import com.dorririx.platform.live.page.data.dataclass.StreamHost

/** Tells the header whether a host on the stream has muted their mic (the muted button shows then). */
class HostMutedChecker(private val view: View) {

    fun isMuted(hosts: List<StreamHost>?): Boolean = hosts.orEmpty().any { it.isMuted == true }
}
