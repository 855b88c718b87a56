package rx

/**
 * An action taking two arguments, handed to views and listeners as a callback.
 */
fun interface ActionTwoArgCallback<A, B, R> {
    operator fun invoke(first: A, second: B): R
}
