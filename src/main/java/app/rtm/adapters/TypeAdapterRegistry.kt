package app.rtm.adapters

import android.util.Pair
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.RtmMessageDeserializer
import java.lang.reflect.Type

object TypeAdapterRegistry {
    /**
     * Builds a new list on each call; RtmMessage maps to RtmMessageDeserializer.
     */
    fun typeAdapters(): List<Pair<Type, Any>> {
        return arrayListOf(
            Pair<Type, Any>(RtmMessage::class.java, RtmMessageDeserializer()),
        )
    }
}
