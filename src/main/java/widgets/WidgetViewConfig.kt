package widgets

/**
 * Base of the configurations a widget view is drawn from (e.g. app.navigation2.LoadingWidgetConfig).
 */
open class WidgetViewConfig
