/*
 * Four-argument function type whose inputs are contravariant and whose result R is covariant.
 */
package app.functions

interface Function4<in P1 : Any?, in P2 : Any?, in P3 : Any?, in P4 : Any?, out R : Any?> : kotlin.Function<R> {
    fun invoke(
        p1: P1,
        p2: P2,
        p3: P3,
        p4: P4
    ): R
}
