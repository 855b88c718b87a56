package macros

/**
 * The values a BuzzHomeGateway puts in place of the macros of a text. Key N is replaced by value
 * N; a key whose value was never set (null) stays in the text. Slots 7 to 11 have no setter, so
 * they are never filled.
 */
class MacroValues private constructor(
    private val appVersion: String?,
    private val advertisingId: String?,
    private val userId: String?,
    private val requestId: String?,
    private val countryCode: String?,
    private val sessionId: String?
) : Macro() {

    fun key1(): String = "\$APP_VERSION"
    fun key2(): String = "\$GPID"
    fun key3(): String = "\$USER_ID"
    fun key4(): String = "\$REQUEST_ID"
    fun key5(): String = "\$COUNTRY_CODE"
    fun key6(): String = "\$SESSION_ID"
    fun key7(): String = ""
    fun key8(): String = ""
    fun key9(): String = ""
    fun key10(): String = ""
    fun key11(): String = ""

    fun value1(): String? = appVersion
    fun value2(): String? = advertisingId
    fun value3(): String? = userId
    fun value4(): String? = requestId
    fun value5(): String? = countryCode
    fun value6(): String? = sessionId
    fun value7(): String? = null
    fun value8(): String? = null
    fun value9(): String? = null
    fun value10(): String? = null
    fun value11(): String? = null

    class Builder {
        private var appVersion: String? = null
        private var advertisingId: String? = null
        private var userId: String? = null
        private var requestId: String? = null
        private var countryCode: String? = null
        private var sessionId: String? = null

        fun setAppVersion(appVersion: String?) = apply { this.appVersion = appVersion }
        fun setAdvertisingId(advertisingId: String?) = apply { this.advertisingId = advertisingId }
        fun setUserId(userId: String?) = apply { this.userId = userId }
        fun setRequestId(requestId: String?) = apply { this.requestId = requestId }
        fun setCountryCode(countryCode: String?) = apply { this.countryCode = countryCode }
        fun setSessionId(sessionId: String?) = apply { this.sessionId = sessionId }

        fun build(): MacroValues =
            MacroValues(appVersion, advertisingId, userId, requestId, countryCode, sessionId)
    }
}
