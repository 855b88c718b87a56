/*
 * Holds one key/value attribute together with the id of whoever last updated it. Equality and
 * hashing cover all three fields, so two attributes match only when key, value and updater id all
 * agree.
 */
package live.attributes

class ChannelAttribute(
    val key: String,
    val value: String?,
    private val lastUpdateUserId: String? = null
) {
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ChannelAttribute) return false
        if (key != other.key) return false
        if (value != other.value) return false
        if (lastUpdateUserId != other.lastUpdateUserId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // A null value or null updater id adds 0, so nulls and strings whose hash is 0 mix into
        // the same hash but still compare unequal.
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (lastUpdateUserId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChannelAttribute(key=$key, value=$value, lastUpdateUserId=$lastUpdateUserId)"
    }
}
