package com.dorririx.creation.graphics.animation

/**
 * How a control-variable update rule computes the variable's new value from its old one.
 * populate prepares the operation before its first use.
 */
abstract class Operation {
    abstract val type: String

    abstract fun apply(oldValue: Any, variableMap: CtrlvarMap): Any

    open fun populate() {}
}
