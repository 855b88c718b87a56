package com.dorririx.platform.rsdk.util

import com.dorririx.homeImpl.model.LiveOverLay
import kotlinx.parcelize.Parcelize

/** A live page shown over the content, with the web overlay its link carries. */
@Parcelize
class LiveOverlayRequest(val liveOverLay: LiveOverLay) : LiveRequest()
