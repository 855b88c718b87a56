package com.dorririx.platform.utility

/**
 * Counts how often each task has run in this app session (the tooltips' shared budgets); the
 * counts start at 0 with each process.
 */
object TaskCounter {

    private val counts = HashMap<TaskType, Int>()

    @Synchronized
    fun getTaskCount(type: TaskType): Int = counts[type] ?: 0

    @Synchronized
    fun incrementTaskCount(type: TaskType, by: Int) {
        counts[type] = getTaskCount(type) + by
    }
}
