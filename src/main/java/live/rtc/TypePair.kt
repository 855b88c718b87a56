package live.rtc

/**
 * Declares no members, so it carries only its two type parameters.
 */
abstract class TypePair<T, R>
