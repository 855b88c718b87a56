/*
 * Three-argument function type with contravariant inputs and a covariant result R.
 */
package app.functions

interface Function3<in P1 : Any?, in P2 : Any?, in P3 : Any?, out R : Any?> : kotlin.Function<R> {
    fun invoke(
        p1: P1,
        p2: P2,
        p3: P3
    ): R
}
