/*
 * Interface whose e() returns the underlying Java Class; b0_2 implements it.
 */
package kotlin.jvm.internal

public interface o : kotlin.reflect.f_2 {
    public fun e(): Class<*>
}
