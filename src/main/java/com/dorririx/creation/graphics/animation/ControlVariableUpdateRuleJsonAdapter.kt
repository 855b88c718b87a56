/*
 * Builds a VariableUpdateRule from one JSON string split into pieces. Piece 0 names a
 * StateLifecycleEvent and piece 1 is passed through. Piece 2 picks uniqueRandom, which takes
 * integers from pieces 3 and 4, or expression, which takes piece 3.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ControlVariableUpdateRuleJsonAdapter {

    @FromJson
    fun fromJson(json: String): VariableUpdateRule {
        val splits: List<String> = json.split(*charArrayOf())
        val operation =
                if (splits[2] == "uniqueRandom") UniqueRandomOperation(splits[2], splits[3].toInt(), splits[4].toInt())
                else if (splits[2] == "expression") ExpressionOperation(splits[2], splits[3])
                else throw Exception()

        val connectEventStr = splits[0]
        // valueOf throws IllegalArgumentException unless piece 0 exactly matches an enum constant
        // name.
        return VariableUpdateRule(StateLifecycleEvent.valueOf(connectEventStr), splits[1], operation)
    }

    @ToJson
    fun toJson( rule: VariableUpdateRule) :String {
        return ""
    }
}
