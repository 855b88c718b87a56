package di

import java.lang.ref.WeakReference

class ComponentHolder<A : CacheOwner, D : Dependencies, out C : A>(
    // Factory function to create a component with dependencies.
    private val componentFactory: (D) -> C
) {
    // Weak reference to the component instance.
    private var componentRef: WeakReference<C>? = null

    // Provider for the dependencies required by the component.
    var dependencyProvider: (() -> D)? = null

    // Component instance, recreated when the weak reference was cleared; thread-safe via synchronization.
    val component: C
        get() = synchronized(this) {
            // Checked before the cached instance, so an unset provider fails even while a
            // component still exists.
            val provider = dependencyProvider
                ?: error("dependencyProvider for component with factory $componentFactory is not initialized")

            var component = componentRef?.get()
            // A cleared weak reference means the component was collected; rebuild it from freshly
            // provided dependencies.
            if (component == null) {
                component = componentFactory(provider())
                componentRef = WeakReference(component)
            }
            component
        } ?: error("Component holder with component factory $componentFactory is not initialized")
}
