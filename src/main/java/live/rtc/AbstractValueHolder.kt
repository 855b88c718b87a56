/*
 * Base type whose subclasses expose one read-only value of type T.
 */
package live.rtc

abstract class AbstractValueHolder<T> {
    abstract val value: T
}
