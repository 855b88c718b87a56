/*
 * Serializable record of ids, stream and agent; timestamp and seek position each come in numeric
 * and string forms, which default to null when absent.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class ReactionOnStreamPostData(
    val id: String?,
    val cb_uid: String?,
    val streamId: String?,
    val agent: String?,
    val ts: Long? = null,
    val tsStr: String? = null,
    val seekMs: Long? = null,
    val seekMsStr: String? = null
)
