package lifecycle

/**
 * The lifecycle a widget view reports to its host; a widget with nothing to report hands out an
 * empty one.
 */
interface WidgetLifecycle
