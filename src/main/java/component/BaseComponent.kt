package component

import di.CacheOwner
import java.util.function.Supplier

/**
 * The creation module's component as its screens reach it (CreationComponentHolder.getComponent).
 */
interface BaseComponent : CacheOwner {
    /** Supplies what CreationActivity registers with core's ViewHolderFactory. */
    fun getViewHolderProviderSupplier(): Supplier<Any?>
}
