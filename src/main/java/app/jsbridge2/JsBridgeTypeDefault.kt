package app.jsbridge2

/**
 * Stateless singleton bridge kind; as an object, every reference shares one instance.
 */
object JsBridgeTypeDefault : JsBridgeType()
