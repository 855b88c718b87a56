package app.jsbridge2

/**
 * Bridge kind that carries the first-party and third-party cookie settings as plain values.
 */
data class JsBridgeTypeCookies(val isFirstPartyEnabled: Boolean, val isThirdPartyEnabled: Boolean) : JsBridgeType()
