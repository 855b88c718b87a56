package lifecycle

import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle

/**
 * The lifecycle a widget view reports to its host; a widget with nothing to report hands out an
 * empty one. The paged list (NavigationFragment) hands each step of the widget's life to it.
 */
interface WidgetLifecycle {
    fun onStateChanged(widgetViewLifecycle: WidgetViewLifecycle) {
    }
}
