package widgetcore

import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import lifecycle.WidgetLifecycle

/**
 * A widget's lifecycle split into its steps: the paged list's states (WidgetViewLifecycle: 2
 * shown, 3 started, 4 stopped, 5 scrolled away) reach [onResume], [onStart] and [onPause].
 */
interface WidgetLifecycleCallbacks : WidgetLifecycle {
    fun onStart(lifecycle: WidgetViewLifecycle) {
    }

    fun onResume(lifecycle: WidgetViewLifecycle) {
    }

    fun onPause(lifecycle: WidgetViewLifecycle) {
    }

    override fun onStateChanged(widgetViewLifecycle: WidgetViewLifecycle) {
        when (widgetViewLifecycle.state) {
            2 -> onResume(widgetViewLifecycle)
            3 -> onStart(widgetViewLifecycle)
            4, 5 -> onPause(widgetViewLifecycle)
        }
    }
}
