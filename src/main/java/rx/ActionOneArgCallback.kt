package rx

/**
 * An action taking one argument, handed to views and listeners as a callback.
 */
fun interface ActionOneArgCallback<A, R> {
    operator fun invoke(arg: A): R
}
