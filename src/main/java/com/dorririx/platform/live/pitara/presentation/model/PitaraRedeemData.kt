package com.dorririx.platform.live.pitara.presentation.model

import com.dorririx.common.gson.BaseModel

/**
 * Common base for what a redeemed pitara gives (coins, a coupon, ...), told apart by ty.
 */
abstract class PitaraRedeemData : BaseModel() {
    abstract val ty: String?
}
