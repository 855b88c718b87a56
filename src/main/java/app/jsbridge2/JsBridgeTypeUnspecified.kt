package app.jsbridge2

/**
 * Stateless singleton bridge kind, a separate case from Default, None and Noop.
 */
object JsBridgeTypeUnspecified : JsBridgeType()
