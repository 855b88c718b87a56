/*
 * Five-argument function type extending kotlin.Function, with contravariant inputs and a covariant
 * result R.
 */
package app.functions

interface Function5<in P1 : Any?, in P2 : Any?, in P3 : Any?, in P4 : Any?, in P5 : Any?,
    out R : Any?> : kotlin.Function<R> {
    fun invoke(
        p1: P1,
        p2: P2,
        p3: P3,
        p4: P4,
        p5: P5
    ): R
}
