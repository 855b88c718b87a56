/*
 * Interface exposing b(), which returns a java.lang.reflect.Type.
 */
package kotlin.jvm.internal

import java.lang.reflect.Type

public interface x_2 : kotlin.reflect.p {
    public fun b(): Type
}
