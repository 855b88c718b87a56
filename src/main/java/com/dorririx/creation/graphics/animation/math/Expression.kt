package com.dorririx.creation.graphics.animation.math

/** A parsed numeric expression; a node that has no value of its own evaluates to 0. */
open class Expression {
    open fun evaluate(): Double = 0.0

    /** Non-zero is true. */
    open fun evaluateBoolean(): Boolean = evaluate() != 0.0
}

/** A parsed string expression; a node that has no value of its own evaluates to "". */
open class StringExpression {
    open fun evaluate(): String = ""

    /** The empty string is false. */
    open fun evaluateBoolean(): Boolean = evaluate() != ""
}

/** A named function of a string expression, such as substr(input, from, to). */
abstract class StringFunction {
    abstract fun evaluate(inp: Any, args: ArrayList<String>): String
}
