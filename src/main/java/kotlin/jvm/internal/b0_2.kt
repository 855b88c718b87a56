/*
 * Wraps a Java Class together with a module name as an o, for use when Kotlin reflection is not
 * available.
 */
package kotlin.jvm.internal

public class b0_2(jClass: Class<*>, moduleName: String) : o {
    private val a: Class<*> = jClass
    private val b: String = moduleName

    override fun e(): Class<*> = a

    /**
     * Equality and hash use only the wrapped class, so instances with different module names
     * compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is b0_2 && e() == other.e()

    override fun hashCode(): Int =
        e().hashCode()

    override fun toString(): String =
        "${e()} (Kotlin reflection is not available)"
}
