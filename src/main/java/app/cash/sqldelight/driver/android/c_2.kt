/*
 * Exposes the fixed value 20 through a(), compiled into a JVM class named c_2.
 */
@file:JvmName("c_2")

package app.cash.sqldelight.driver.android

private val a = 20

fun a() = a
