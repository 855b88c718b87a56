package transitions

import android.view.Gravity
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet

/**
 * Shows or hides the home screen's bottom bar: the bar slides from the bottom edge and fades,
 * while the content above it takes up or gives back the room together with it.
 */
class BottomBarTransition : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(Slide(Gravity.BOTTOM))
        addTransition(Fade())
        addTransition(ChangeBounds())
    }
}
