package collections.immutable

/**
 * A read-only [Set].
 */
interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E>
