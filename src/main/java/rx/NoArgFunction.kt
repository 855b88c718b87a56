package rx

/**
 * An action without arguments, handed to views and listeners as a click or lifecycle callback.
 */
fun interface NoArgFunction<R> {
    operator fun invoke(): R
}
