/*
 * Seven-argument function type with contravariant inputs and a covariant result R, so one taking
 * Any fits where String inputs are declared.
 */
package app.functions

interface Function7<in P1 : Any?, in P2 : Any?, in P3 : Any?, in P4 : Any?, in P5 : Any?,
        in P6 : Any?, in P7 : Any?, out R : Any?> : kotlin.Function<R> {
    fun invoke(
        p1: P1,
        p2: P2,
        p3: P3,
        p4: P4,
        p5: P5,
        p6: P6,
        p7: P7
    ): R
}
