/*
 * Supplies the type/deserializer pairs: BroadCastData maps to BroadcastDeserializer and
 * BaseDetModel maps to DetModelDeserializer. Each pair is an android.util.Pair of a reflective
 * Type and an untyped adapter object.
 */
package typeadapters

import android.util.Pair
import app.broadcast.BroadcastDeserializer
import com.dorririx.core.models.BroadCastData
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.dorririx.platform.navigation.data.datamodel.DetModelDeserializer
import java.lang.reflect.Type

object TypeAdapterRegistry {
    /**
     * Builds a new mutable list with new deserializer instances on every call, so callers may
     * change it without affecting later calls.
     */
    fun getTypeAdapters(): MutableList<Pair<Type, Any>> {
        val typeAdapters  = mutableListOf<Pair<Type, Any>>()
        typeAdapters.add(Pair(BroadCastData::class.java, BroadcastDeserializer()))
        typeAdapters.add(Pair(BaseDetModel::class.java, DetModelDeserializer()))
        return typeAdapters
    }
}
