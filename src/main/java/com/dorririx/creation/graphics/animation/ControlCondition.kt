package com.dorririx.creation.graphics.animation

/**
 * A condition a link between animation states waits for: an expression over the control
 * variables, numeric ("num") or string ("str").
 */
abstract class ControlCondition(val type: String, val expression: String)

class NumericCondition(type: String, expression: String) : ControlCondition(type, expression)

class StringCondition(type: String, expression: String) : ControlCondition(type, expression)
