/*
 * Returns the calling thread's id, and Java callers see it as ThreadUtil.getThreadId().
 */
@file:JvmName("ThreadUtil")

package app.util

fun getThreadId(): Long {
    return Thread.currentThread().id
}
