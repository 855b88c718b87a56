/*
 * apply removes and returns a random entry from the pool that populate fills with lower..upper
 * inclusive (lower 2 and upper 4 give 2, 3, 4), and it returns -1 once the pool is empty.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonClass

import java.util.LinkedList

import kotlin.random.Random

@JsonClass(generateAdapter = true)
class UniqueRandomOperation(override val type: String, val lower: Int = 0, val upper: Int = 0) : Operation() {
    @Transient
    private val randList = LinkedList<Int>()

    override fun apply(oldValue: Any, variableMap: CtrlvarMap): Any {
        val size = randList.size
        if (size <= 0) {
            return -1
        }
        val gCreator = Random.Default
        val index = gCreator.nextInt(size)
        val value = randList.get(index)
        randList.removeAt(index)
        return value
    }

    override fun populate() {
        super.populate()
        var i = lower
        if (i <= upper) {
            while (true) {
                randList.add(i)
                // Breaking before the increment keeps an upper of Int.MAX_VALUE from overflowing.
                if (i == upper) {
                    break
                }
                i += 1
            }
        }
    }
}
