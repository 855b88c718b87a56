package com.dorririx.common.live.invite

/**
 * Kind of a multicast invite. Stored by name (InviteUserMeta writes it to the parcel and the table
 * with name and reads it back with valueOf).
 */
enum class InviteType {
    JOIN_INVITE,
    REJOIN_INVITE,
    STREAM_INVITE
}
