/*
 * Twelve-argument function type extending kotlin.Function, with contravariant inputs and a
 * covariant result R, all allowed to be nullable.
 */
package app.functions

interface Function12<in P1 : Any?, in P2 : Any?, in P3 : Any?, in P4 : Any?, in P5 : Any?,
        in P6 : Any?, in P7 : Any?, in P8 : Any?, in P9 : Any?, in P10 : Any?, in P11 : Any?, in P12 : Any?, out R : Any?> :
    kotlin.Function<R> {
    /**
     * An instance whose p12 accepts Any? also fits a declared p12 of String, because every
     * parameter is contravariant.
     */
    fun invoke(
        p1: P1,
        p2: P2,
        p3: P3,
        p4: P4,
        p5: P5,
        p6: P6,
        p7: P7,
        p8: P8,
        p9: P9,
        p10: P10,
        p11: P11,
        p12: P12
    ): R
}
