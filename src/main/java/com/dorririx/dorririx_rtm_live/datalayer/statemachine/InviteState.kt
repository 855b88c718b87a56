/*
 * Closed set of invite states, each a singleton carrying its name as the string the store keeps.
 * getState turns a stored string back into its singleton, and toString gives the string that
 * sendEvent writes to the store.
 */
package com.dorririx.dorririx_rtm_live.datalayer.statemachine

sealed class InviteState(val name: String) {
    object Active : InviteState("Active")
    object Booked : InviteState("Booked")
    object Accepted : InviteState("Accepted")
    object Cancelled : InviteState("Cancelled")
    object Refused : InviteState("Refused")
    object TimeOut : InviteState("TimeOut")
    object Joining : InviteState("Joining")
    object Left : InviteState("Left")
    object Joined : InviteState("Joined")
    object MayJoin : InviteState("MayJoin")

    companion object {
        /**
         * Exact, case-sensitive match on each name: "Joined" gives Joined, while "joined" or any
         * unknown string gives null.
         */
        fun getState(state: String): InviteState? {
            return when (state) {
                Active.name -> Active
                Booked.name -> Booked
                Accepted.name -> Accepted
                Cancelled.name -> Cancelled
                Refused.name -> Refused
                TimeOut.name -> TimeOut
                Joining.name -> Joining
                Left.name -> Left
                Joined.name -> Joined
                MayJoin.name -> MayJoin
                else -> null
            }
        }
    }

    override fun toString(): String {
        return name
    }
}
