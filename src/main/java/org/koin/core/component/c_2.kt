/*
 * Builds a receiver's id from the vx.a_2 name of its class, then "@", then hashCode, and passes
 * that id to koin to create or look up a Scope.
 */
@file:JvmName("c_2")

package org.koin.core.component

import org.koin.core.scope.Scope
import tx.d_2

public fun <T : b_2> T.a(source: Any? = null): Scope = koin.b(c(), d(), source)

public fun <T: Any> T.c(): String = vx.a_2.a(this::class) + "@" + hashCode()

public fun <T: Any> T.d(): d_2 = d_2(this::class)

public fun <T : b_2> T.e(): Scope? = koin.i(c())
