package widget

import lifecycle.WidgetLifecycle
import stream.StreamConfig

/**
 * A widget view of a paged list (NavigationAdapter): it is drawn from its item's config, updated
 * with a payload, and reports the steps of its life through [widgetLifecycle].
 */
interface LiveWidget {
    val widgetLifecycle: WidgetLifecycle?

    fun applyWidgetConfig(config: StreamConfig)

    fun onWidgetEvent(cmd: StreamConfig, data: Any?)
}
