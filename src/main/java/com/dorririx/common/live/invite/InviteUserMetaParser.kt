package com.dorririx.common.live.invite

import com.squareup.moshi.Moshi

/**
 * An invitation's content: the inviting user's meta as its JSON (the Moshi adapter's form, as the
 * invites table stores it). Content that is no such JSON parses to null.
 */
class InviteUserMetaParser {
    private val adapter = InviteUserMetaJsonAdapter(Moshi.Builder().build())

    fun parse(content: String): InviteUserMeta? = try {
        adapter.fromJson(content)
    } catch (e: Exception) {
        null
    }

    fun serialize(inviteUserMeta: InviteUserMeta): String = adapter.toJson(inviteUserMeta)
}
