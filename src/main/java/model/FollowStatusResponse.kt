package model

/** The live server's answer to which of the given users the viewer follows: user id to state. */
data class FollowStatusResponse(val data: FollowStatusData? = null)

data class FollowStatusData(val statuses: Map<String, Boolean?>? = null)
