package cache

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * The data the server sends back for a published story (its publish answer's stdata), by the
 * story's eid; an edited story's fields (its location) are updated in place.
 */
class StoryDataCache private constructor() {

    private val entries = ConcurrentHashMap<String, JSONObject>()

    /** A null eid or data keeps nothing. */
    fun put(eid: String?, data: JSONObject?) {
        if (eid != null && data != null) {
            entries[eid] = data
        }
    }

    fun updateField(eid: String?, field: String, value: Any?) {
        if (eid == null) return
        entries.getOrPut(eid) { JSONObject() }.put(field, value)
    }

    companion object {
        private val instance = StoryDataCache()

        @JvmStatic
        fun getInstance(): StoryDataCache = instance
    }
}
