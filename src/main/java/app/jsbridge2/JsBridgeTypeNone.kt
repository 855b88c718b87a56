package app.jsbridge2

/**
 * Stateless singleton bridge kind; because only one instance exists, is or == both match it.
 */
object JsBridgeTypeNone : JsBridgeType()
