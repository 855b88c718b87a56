package app.jsbridge2

/**
 * Stateless singleton bridge kind, matched as its own case apart from None and Default.
 */
object JsBridgeTypeNoop : JsBridgeType()
