/*
 * Lists, as a closed set of singleton objects, the focus and lifecycle states a player can be in.
 */
package app.quabetec

/**
 * Because the class is sealed, a when over these states can cover all seven cases without an else
 * branch.
 */
sealed class PlayerFocusState {
    data object Focus : PlayerFocusState() {
        override fun toString() = "Focus"
    }

    data object OutOfFocus : PlayerFocusState() {
        override fun toString() = "OutOfFocus"
    }

    data object Start : PlayerFocusState() {
        override fun toString() = "Start"
    }

    data object Pause : PlayerFocusState() {
        override fun toString() = "Pause"
    }

    data object Resume : PlayerFocusState() {
        override fun toString() = "Resume"
    }

    data object Stop : PlayerFocusState() {
        override fun toString() = "Stop"
    }

    data object Unknown : PlayerFocusState() {
        override fun toString() = "Unknown"
    }
}
