/*
 * Holds a serializable reaction-on-entity payload whose first six fields lack defaults, so
 * decoding fails when any is absent.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Property ctxid maps to the JSON key ctxId.
 */
@Serializable
data class ReactionOnEntityPostData(
    val id: String?,
    val cb_uid: String?,
    val ty: String?,
    val entityId: String?,
    val agent: String?,
    val parentTy: String?,
    val ts: Long? = null,
    val tsStr: String? = null,
    val seekMs: Long? = null,
    val seekMsStr: String? = null,
    val ecid: String? = null,
    val ctx: String? = null,
    @SerialName("ctxId") val ctxid: String? = null,
    val tid: String? = null
)
