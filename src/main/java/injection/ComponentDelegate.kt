package injection

/**
 * Holds a feature component of implementation type [C], seen by callers as [A], built once by
 * [componentFactory] from the dependencies [D] that the set provider returns.
 */
class ComponentDelegate<A, D, C : A>(private val componentFactory: (D) -> C) {

    private var provider: (() -> D)? = null

    private var component: C? = null

    /**
     * A new provider drops the component built from the previous one.
     */
    fun setDependencyProvider(provider: () -> D) = synchronized(this) {
        this.provider = provider
        component = null
    }

    fun dependencyProvider(): () -> D =
        provider ?: error("dependencyProvider for component with factory $componentFactory is not initialized")

    fun component(): C = synchronized(this) {
        component ?: componentFactory(dependencyProvider()()).also { component = it }
    }
}
