/*
 * Closed set of singleton events that drive the invite state machine graphs; sendEvent hands the
 * one wrapped in an InviteEvent to the graph's transition.
 */
package com.dorririx.dorririx_rtm_live.datalayer.statemachine

sealed class Event {
    object EventOne : Event()
    object EventTwo : Event()
    object EventThree : Event()
    object EventFour : Event()
    object EventFive : Event()
    object EventSix : Event()
    object EventSeven : Event()
    object EventEight : Event()
    object EventNine : Event()
    object EventTen : Event()
    object EventEleven : Event()
    object EventTwelve : Event()
    object EventThirteen : Event()
    object EventFourteen : Event()
}
