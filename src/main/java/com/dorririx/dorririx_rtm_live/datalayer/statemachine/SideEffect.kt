/*
 * Closed set of singleton side effects, the third type parameter of the invite state machine
 * graphs and of the transitions that sendEvent receives.
 */
package com.dorririx.dorririx_rtm_live.datalayer.statemachine

sealed class SideEffect {
    object SideEffectOne : SideEffect()
    object SideEffectTwo : SideEffect()
    object SideEffectThree : SideEffect()
    object SideEffectFour : SideEffect()
    object SideEffectFive : SideEffect()
    object SideEffectSix : SideEffect()
    object SideEffectSeven : SideEffect()
    object SideEffectEight : SideEffect()
    object SideEffectNine : SideEffect()
}
