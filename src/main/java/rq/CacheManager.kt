package rq

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.safeCast

/**
 * The live screens' last server answers by name ("live_page_response"), read when the device is offline.
 * Nothing in the tree stores an answer yet, so an offline read finds nothing.
 */
object CacheManager {

    private val answers = ConcurrentHashMap<String, Any>()

    fun <T : Any> getCached(key: String, model: KClass<T>): T? = model.safeCast(answers[key])
}
