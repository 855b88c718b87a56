package com.dorririx.common.di

import java.lang.reflect.Method
import java.lang.reflect.Proxy

/** An implementation of T that answers every call with nothing (false, 0, an empty list, null), unless [answer] gives a value. */
internal inline fun <reified T : Any> quiet(noinline answer: (Method) -> Any? = { null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        answer(method) ?: when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            List::class.java -> emptyList<Any>()
            else -> null
        }
    } as T

/** As [quiet], [answer] given the called method's name. */
internal inline fun <reified T : Any> quietByName(noinline answer: (String) -> Any? = { null }): T = quiet { answer(it.name) }
