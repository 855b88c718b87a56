package com.dorririx.creation.multicastrequest

/**
 * A co-host join request as the host's requests sheet lists it. id is the invite's id;
 * isAccepted is true while fewer than three invites hold a co-host slot, so the request can be
 * accepted.
 */
data class MulticastRequestModel(
    val id: String,
    val userName: String?,
    val followers: String?,
    val imageUrl: String?,
    val isAccepted: Boolean,
    val userId: String?
)
