package state

import com.dorririx.common.network.Outcome
import com.dorririx.core.live.ui.LoadingViewImageUrls

/**
 * Binds a loading view (V) to the UI that shows its stream's states (S): the host's image while
 * it loads, then each outcome as it arrives.
 */
class UiStateHolder<S, V>(val view: V, val stateHolder: StateUi)

interface StateUi {
    fun setLoadingImage(loadingViewImageUrls: LoadingViewImageUrls?)
    fun setStateUi(outcome: Outcome<*>)
}
