/*
 * Defines a Tinder state graph for a creator's invite, moving from Active through Booked,
 * Accepted, Joining and Joined to an end state, with a side effect on each move. stateMachine
 * fixes Active as the start, and machineAt copies the graph to resume from any stored state. The
 * store and id go to the base InviteStateMachine.
 */
package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The creator's side of an invite, run from the state the store holds for it; each stored move is
 * emitted on transitions.
 */
class CreatorInviteStateMachine(
	store: InviteStateStore,
	override val transitions: MutableSharedFlow<InviteTransition>,
	id: String
) : InviteStateMachine(store, id) {

	/**
	 * Its own current state begins at Active, and machineAt derives machines for other starting
	 * states.
	 */
	val stateMachine = StateMachine.create<InviteState, Event, SideEffect> {
		initialState(InviteState.Active)
		state<InviteState.Active> {
			// EventThree is handled twice, so Active needs two of them to reach Accepted: one here
			// to Booked and one in Booked.
			on<Event.EventThree> {
				transitionTo(InviteState.Booked, SideEffect.SideEffectTwo)
			}

			on<Event.EventFour> {
				transitionTo(InviteState.Cancelled, SideEffect.SideEffectThree)
			}

			on<Event.EventTwelve> {
				transitionTo(InviteState.TimeOut, SideEffect.SideEffectEight)
			}
		}

		state<InviteState.Booked> {
			on<Event.EventThree> {
				transitionTo(InviteState.Accepted, SideEffect.SideEffectTwo)
			}
			on<Event.EventFour> {
				transitionTo(InviteState.Cancelled, SideEffect.SideEffectThree)
			}
		}
		state<InviteState.Accepted> {
			on<Event.EventNine> {
				transitionTo(InviteState.Joining, SideEffect.SideEffectSix)
			}
			on<Event.EventTen> {
				transitionTo(InviteState.Cancelled, SideEffect.SideEffectSeven)
			}
			on<Event.EventTwelve> {
				transitionTo(InviteState.TimeOut, SideEffect.SideEffectEight)
			}
			on<Event.EventFourteen> {
				transitionTo(InviteState.Left, SideEffect.SideEffectOne)
			}
		}

		state<InviteState.Joining> {
			on<Event.EventTwo> {
				transitionTo(InviteState.Joined, SideEffect.SideEffectFour)
			}
			on<Event.EventSix> {
				transitionTo(InviteState.Left, SideEffect.SideEffectFive)
			}
			on<Event.EventTwelve> {
				transitionTo(InviteState.TimeOut, SideEffect.SideEffectEight)
			}
		}
		state<InviteState.Joined> {
			on<Event.EventFourteen> {
				transitionTo(InviteState.Left, SideEffect.SideEffectOne)
			}

			on<Event.EventThirteen> {
				transitionTo(InviteState.MayJoin, SideEffect.SideEffectNine)
			}

			on<Event.EventSix> {
				transitionTo(InviteState.Left, SideEffect.SideEffectFive)
			}
		}
		state<InviteState.MayJoin>{
			on<Event.EventTwo> {
				transitionTo(InviteState.Joined, SideEffect.SideEffectFour)
			}

			on<Event.EventTwelve> {
				// Unlike the timeout edges in Active, Accepted and Joining, this one ends in Left
				// with SideEffectOne.
				transitionTo(InviteState.Left, SideEffect.SideEffectOne)
			}

			on<Event.EventFourteen>{
				transitionTo(InviteState.Left, SideEffect.SideEffectOne)
			}
		}

		// These states have no handlers, so the library treats any event as invalid and the state
		// stays. No edge leads into Refused.
		state<InviteState.Cancelled> {}
		state<InviteState.TimeOut> {}

		// EventSeven here rejoins with the same side effect used when entering Joined from other
		// states.
		state<InviteState.Left>{
			on<Event.EventSeven>{
				transitionTo(InviteState.Joined, SideEffect.SideEffectFour)
			}
		}

		state<InviteState.Refused> {}

	}

	/**
	 * For example, machineAt(Joining) followed by EventTwo gives Joined with SideEffectFour.
	 */
	override fun machineAt(state: InviteState): StateMachine<InviteState, Event, SideEffect> =
		stateMachine.with { initialState(state) }
}
