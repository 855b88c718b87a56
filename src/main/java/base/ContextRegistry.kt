package base

import android.content.Context

/**
 * Keeps the application context that the Application registers once it has started.
 */
object ContextRegistry {

    @Volatile
    var context: Context? = null
        private set

    fun register(context: Context?) {
        this.context = context?.applicationContext ?: context
    }
}
