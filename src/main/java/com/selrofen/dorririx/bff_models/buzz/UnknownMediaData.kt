package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoded for a MediaData type that no registered subclass matches; only its iid is kept.
 */
@Serializable
data class UnknownMediaData(
    @SerialName("iid") val mediaIid: String?
) : MediaData() {
    override val iid: String?
        get() = mediaIid
}
