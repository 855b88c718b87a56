package component

import di.CacheOwner
import java.util.function.Supplier

/**
 * The creation module's component as its screens reach it (CreationComponentHolder.getComponent).
 */
interface BaseComponent : CacheOwner {
    /** Supplies what CreationActivity registers with core's ViewHolderFactory. */
    fun getViewHolderProviderSupplier(): Supplier<Any?>

    /** The module's story uploads (the receivers' and the status screen's). */
    fun creationUploadManager(): upload.CreationUploadManager

    /** The signed-in session the module works under (the app's logout ends it). */
    fun sessionManager(): com.dorririx.creation.di.CreationSessionManager

    /** The creation screens other parts open (a music row's preview sheet). */
    fun creationNavigationManager(): navigation.CreationNavigationManager
}
