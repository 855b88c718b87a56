/*
 * Wraps an Iterator as a java.util.Enumeration, forwarding both calls to it.
 */
package com.melravo.playercore.utils

import java.util.Enumeration

fun <T> Iterator<T>.asEnumeration(): Enumeration<T> = object : Enumeration<T> {
    override fun hasMoreElements() = hasNext()
    override fun nextElement() = next()
}
