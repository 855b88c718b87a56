package di

/**
 * ComponentCreator is an abstract [Provider] that builds its dependencies with [componentFactory].
 * @param D The type of dependencies.
 */
abstract class ComponentCreator<D : Dependencies> : Provider<D> {
    // Factory function that creates the dependencies from this provider.
    abstract val componentFactory: (Provider<D>) -> D

    // Creates the dependencies by passing this provider to the componentFactory.
    open fun create(): D = componentFactory(this)
}
