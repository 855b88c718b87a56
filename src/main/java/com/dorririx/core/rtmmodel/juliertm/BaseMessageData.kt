/*
 * Shared sender info and status fields inherited by live detail classes.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
open class BaseMessageData(
    var userMeta: UserInfo? = null,
    val m_stat: String? = null
)
