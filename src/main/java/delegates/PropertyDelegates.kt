package delegates

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

object PropertyDelegates {
    /**
     * A property that must be written before it is read; reading it first throws.
     */
    fun <T : Any> readWrite(): ReadWriteProperty<Any?, T> = Delegates.notNull()
}
