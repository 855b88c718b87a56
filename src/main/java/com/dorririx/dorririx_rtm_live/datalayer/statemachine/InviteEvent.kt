package com.dorririx.dorririx_rtm_live.datalayer.statemachine

/**
 * The events callers send an invite state machine, each standing for one of the graphs' events.
 * The creator's sweep and handlers fix ten of them (a timed-out invite takes EventTwelve in every
 * state the sweep times out, a kicked one EventSix...); of the viewer's own four, AcceptedEvent
 * moves Joining to Joined and HideTimeoutEvent moves TimeOut and Refused to Left, which leaves
 * ResetEvent and FinishedEvent the two moves into Refused.
 */
sealed class InviteEvent(val event: Event) {
    object HideTimeoutEvent : InviteEvent(Event.EventOne)
    object JoinEvent : InviteEvent(Event.EventTwo)
    object BookEvent : InviteEvent(Event.EventThree)
    object CancelEvent : InviteEvent(Event.EventFour)
    object ResetEvent : InviteEvent(Event.EventFive)
    object FailEvent : InviteEvent(Event.EventSix)
    object RejoinEvent : InviteEvent(Event.EventSeven)
    object AcceptedEvent : InviteEvent(Event.EventEight)
    object StartJoinEvent : InviteEvent(Event.EventNine)
    object DeclineEvent : InviteEvent(Event.EventTen)
    object FinishedEvent : InviteEvent(Event.EventEleven)
    object TimeoutEvent : InviteEvent(Event.EventTwelve)
    object AllowJoinEvent : InviteEvent(Event.EventThirteen)
    object LeaveEvent : InviteEvent(Event.EventFourteen)
}
