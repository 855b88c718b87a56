package widgets

/**
 * Base of the configurations a widget view is drawn from (e.g. app.navigation2.LoadingWidgetConfig);
 * each is an item of a paged list.
 */
open class WidgetViewConfig : stream.StreamConfig
