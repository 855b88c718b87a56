/*
 * Builds a serializable analytics event on BaseEvent, written under the serial name shoptabEvents
 * with short JSON keys. Only the six constructor values give it identity: equals, hashCode and
 * toString read just these. Fields set later through the BaseEvent overrides never change
 * equality. Several overrides write a different field than the one they read.
 */
package shoptab

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("shoptabEvents")
class ShopTabEvent(
    @SerialName("ety") private val eventType: String?,
    @SerialName("ctx") val pageContext: String?,
    @SerialName("extras") val extras: String?,
    @SerialName("act") private val action: String?,
    @SerialName("src") private val source: String?,
    @SerialName("sid") private val sessionId: String?,
) : BaseEvent() {

    /**
     * Transient, so it is never serialized. eventData always reads this constant, whatever
     * setEventData receives.
     */
    @Transient
    private val data: String = "shoptabEvents"

    @SerialName("ext")
    private var ext: Map<String, String?>? = null

    /**
     * Starts as an empty string, and the only write here comes through the eventName setter.
     */
    @SerialName("app_sid")
    var appSessionId: String? = ""
        private set

    /**
     * Holds -1 until eventTime assigns a time.
     */
    @SerialName("ts")
    private var timeStamp: Long = -1L

    @SerialName("anon")
    private var anon: Boolean = true

    @SerialName("nw")
    var network: String? = null
        private set

    @SerialName("cc")
    var countryCode: String? = null
        private set

    /**
     * Reads eventType, which is fixed at construction, but the setter writes appSessionId, so a
     * value assigned here is serialized under app_sid.
     */
    override var eventName: String?
        get() = eventType
        set(value) {
            appSessionId = value
        }

    /**
     * Backs params with ext, which is null until assigned and is serialized under the key ext.
     */
    override var params: Map<String, String?>?
        get() = ext
        set(value) {
            ext = value
        }

    /**
     * Writes network, not data, so eventData never reads back this value.
     */
    override var eventData: String?
        get() = data
        set(value) {
            network = value
        }

    override var eventTime: Long
        get() = timeStamp
        set(value) {
            timeStamp = value
        }

    /**
     * Reads anon, which setAnonymous writes. It starts as true.
     */
    fun getAnon() = anon

    override fun setAnonymous(isAnonymous: Boolean) {
        anon = isAnonymous
    }

    /**
     * Writes countryCode. eventType keeps its constructor value, so eventName ignores this
     * call.
     */
    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }

    /**
     * Compares only the six constructor values, so events with different params, timestamps or
     * flags still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShopTabEvent) return false

        if (eventType != other.eventType) return false
        if (pageContext != other.pageContext) return false
        if (extras != other.extras) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (sessionId != other.sessionId) return false

        return true
    }

    /**
     * Combines the same six values with the multiplier 31, counting null as 0, so it stays
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (pageContext?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShopTabEvent(eventType=$eventType, pageContext=$pageContext, extras=$extras, action=$action, source=$source, sessionId=$sessionId)"
    }


}
