package com.dorririx.creation.graphics.animation

import com.dorririx.creation.graphics.animation.math.StringExpressionSolver

/**
 * The new value is the expression evaluated over the control variables (it may read and assign
 * them); an expression that does not parse keeps the old value.
 */
class ExpressionOperation(override val type: String, val expression: String) : Operation() {

    override fun apply(oldValue: Any, variableMap: CtrlvarMap): Any {
        return StringExpressionSolver.parseExpression(expression, variableMap)?.evaluate() ?: oldValue
    }
}
