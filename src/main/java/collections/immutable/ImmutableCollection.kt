package collections.immutable

/**
 * A read-only [Collection].
 *
 * This interface is the common supertype for [ImmutableList] and [ImmutableSet].
 */
interface ImmutableCollection<out E> : Collection<E>
