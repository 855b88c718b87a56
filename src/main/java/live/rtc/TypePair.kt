package live.rtc

/**
 * A pair of operations of two kinds, the channel one and the client one, that a subclass supplies.
 */
abstract class TypePair<T, R> {
    abstract val channelOperation: T
    abstract val clientOperation: R
}
