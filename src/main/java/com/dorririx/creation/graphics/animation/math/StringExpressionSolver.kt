/*
 * Parses short formula strings into trees of nodes that are evaluated later against a CtrlvarMap,
 * using one parser for numeric and boolean formulas and another for string formulas. Each parser
 * walks its input with a single cursor (pos plus the current character ch) through
 * recursive-descent methods, one per precedence level. eat skips spaces, and unread steps back one
 * character when a two-character operator turns out to belong to another level. Variables are
 * looked up, and assignments stored, under the hashCode of their name, so a tree reads the map
 * afresh on each evaluation and sees values written by earlier ones. Built-in functions come from
 * two shared tables filled once in the companion object.
 */
package com.dorririx.creation.graphics.animation.math

import com.dorririx.creation.graphics.animation.CtrlvarMap
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import kotlin.math.roundToInt
import kotlin.random.Random
import reporting.CrashReportingManager

/**
 * Resolved on the first log call, so the component holder must be ready by then but not when this
 * file loads.
 */
private val crashReportingManagerLazy: Lazy<CrashReportingManager> = lazy { ReportingComponentHolder.component.crashReportingManager() }
private val crashReportingManager: CrashReportingManager
    get() = crashReportingManagerLazy.value

class StringExpressionSolver {
    companion object {
        /**
         * A key is only reachable if it starts with a letter and holds only letters and digits,
         * because parsePrimary reads names that way.
         */
        private val unaryFunctions = HashMap<String, (Double) -> Double>()

        init {
            unaryFunctions["sqrt"] = { d -> Math.sqrt(d) }
            // Trigonometric functions take degrees, so sin 30 gives about 0.5.
            unaryFunctions["sin"] = { d -> Math.sin(Math.toRadians(d)) }
            unaryFunctions["cos"] = { d -> Math.cos(Math.toRadians(d)) }
            unaryFunctions["tan"] = { d -> Math.tan(Math.toRadians(d)) }
            // roundToInt throws for NaN and clamps values beyond the Int range.
            unaryFunctions["round"] = { d -> d.roundToInt().toDouble() }
            unaryFunctions["abs"] = { d -> Math.abs(d) }
            unaryFunctions["ceil"] = { d -> Math.ceil(d) }
            unaryFunctions["floor"] = { d -> Math.floor(d) }
            // Natural logarithm; non-positive arguments give NaN or negative infinity rather than
            // an exception.
            unaryFunctions["log"] = { d -> Math.log(d) }
            unaryFunctions["exp"] = { d -> Math.exp(d) }
            // The argument is truncated first, so rand 2.9 returns 0.0 or 1.0; an argument below 1
            // makes nextInt throw.
            unaryFunctions["rand"] = { d -> Random.nextInt(d.toInt()).toDouble() }
            // Counts the set bits of the truncated value: bitCount 7 gives 3, and bitCount -1
            // gives 32.
            unaryFunctions["bitCount"] = { d -> Integer.bitCount(d.toInt()).toDouble() }
        }

        /**
         * Values are typed nullable, and a null entry makes StringFunctionNode return an empty
         * string.
         */
        private val stringFunctions = HashMap<String, StringFunction?>()

        init {
            stringFunctions["substr"] = object : StringFunction() {
                // args hold the comma arguments already evaluated to strings. Index arguments go
                // through toInt, so non-numeric or out-of-range ones throw. Example:
                // substr(hello,1,3) gives "el", and substr(hello,1) gives "ello".
                override fun evaluate(inp: Any, args: ArrayList<String>): String {
                    if (args.size < 1) {
                        return inp.toString()
                    } else if (args.size < 2) {
                        return inp.toString().substring(args[0].toInt())
                    }
                    return inp.toString().substring(args[0].toInt(), args[1].toInt())
                }
            }
            stringFunctions["split"] = object : StringFunction() {
                override fun evaluate(inp: Any, args: ArrayList<String>): String {
                    if (args.size < 2) {
                        return inp.toString()
                    }
                    // The first argument is the delimiter and the second the index:
                    // split(a_b_c,_,1) gives "b", because '_' is allowed inside tokens.
                    return inp.toString().split(args[0])[args[1].toInt()]
                }
            }
            stringFunctions["contains"] = object : StringFunction() {
                override fun evaluate(inp: Any, args: ArrayList<String>): String {
                    if (args.size < 1) {
                        return inp.toString()
                    }
                    // The result is the text "true" or "false", meant to be compared with == in
                    // string formulas.
                    return if (inp.toString().contains(args[0])) "true" else "false"
                }
            }
        }

        fun parseExpression(str: String, variableMap: CtrlvarMap): Expression? {
            // Returns null when input remains after the top-level parse; see parse.
            return ExpressionParser(str, variableMap).parse()
        }

        fun parseStringExpression(str: String, variableMap: CtrlvarMap): StringExpression {
            // Unlike parseExpression, leftover input throws instead of returning null.
            return StringParser(str, variableMap).parse()
        }

        // Precedence, lowest first: logical (&&, ||), bitwise (&, |), comparison, shift,
        // additive, multiplicative, power and assignment ({name = expr}), primary.
        class ExpressionParser(private val input: String, private val variableMap: CtrlvarMap) {
            /**
             * Starts before the first character, so parse must call nextChar once before any
             * parsing method runs.
             */
            private var pos = -1
            /**
             * Holds the character at pos as an Int, or -1 past the end.
             */
            private var ch = 0
            fun eat(charToEat: Int): Boolean {
                // Spaces are skipped before the comparison, so operands and operators may be
                // spaced apart; nothing is skipped after a match.
                while (ch == ' '.toInt()) nextChar()
                if (ch == charToEat) {
                    nextChar()
                    return true
                }
                return false
            }

            fun nextChar() {
                ch = if (++pos < input.length) input[pos].toInt() else -1
            }

            fun parse(): Expression? {
                nextChar()
                val x = parseLogical()
                // Any character the grammar does not consume stops parsing early. Example: "1 = 2"
                // leaves "= 2" behind, so this logs and yields null.
                if (pos < input.length) {
                    crashReportingManager.log("wrong expression or not able to parse expression using StringExpressionSolver.")
                    return null
                }
                return x
            }

            fun parseAssignment(): Pair<String, Expression>? {
                // Called right after '{' has been eaten; this only skips spaces before the name.
                eat(' '.toInt())
                val startPos = pos
                if (ch in 'a'.toInt()..'z'.toInt() ||
                    ch in 'A'.toInt()..'Z'.toInt()) { // variable name
                    while (ch in 'a'.toInt()..'z'.toInt() || ch in 'A'.toInt()..'Z'.toInt() || ch in '0'.toInt()..'9'.toInt()) nextChar()
                    val func = input.substring(startPos, pos).trim(' ')
                    // The '=' and the closing '}' are optional, because eat just returns false
                    // when they are missing. Example: "x{y=x+1}" stores x+1 under y whenever x is
                    // nonzero.
                    eat('='.toInt())
                    val expr = parseLogical()
                    eat('}'.toInt())
                    return Pair(func, expr)
                }
                // Null leaves the text after '{' unconsumed, so parse then fails on it.
                return null
            }

            fun parsePrimary(): Expression {
                // Taken before eat skips spaces, so the name substrings below may start with
                // spaces, which trim removes.
                val startPos = pos
                // Unary minus applies to one primary and binds tighter than ^, so "-2^2" gives 4.
                if (eat('-'.toInt())) {
                    val x = parsePrimary()
                    return NegateNode(x)
                }

                if (eat('+'.toInt())) {
                    val x = parsePrimary()
                    return x
                }

                var x: Expression? = null
                if (eat('('.toInt())) { // parentheses
                    x = parseLogical()
                    eat(')'.toInt())
                } else if (ch in '0'.toInt()..'9'.toInt() || ch == '.'.toInt()) { // numbers
                    while (ch in '0'.toInt()..'9'.toInt() || ch == '.'.toInt()) nextChar()
                    x = ConstantNode(input.substring(startPos, pos).toDouble())
                } else if (ch in 'a'.toInt()..'z'.toInt() ||
                    ch in 'A'.toInt()..'Z'.toInt()) { // functions and variables
                    while (ch in 'a'.toInt()..'z'.toInt() || ch in 'A'.toInt()..'Z'.toInt() || ch in '0'.toInt()..'9'.toInt()) nextChar()
                    var funcStr = input.substring(startPos, pos).trim(' ')
                    // A name found in the function table is always a call, so a variable named
                    // like a function, for example "abs", cannot be read.
                    if (unaryFunctions.containsKey(funcStr)) {
                        val func: ((Double) -> Double)? = unaryFunctions[funcStr]
                        // The argument is parsed as a single primary, so it stops at a closing
                        // parenthesis. "sqrt(16)+1" evaluates to 5. "sin 30" works without
                        // parentheses.
                        val nextPrimary = parsePrimary()
                        x = FunctionNode(func, nextPrimary)
                    } else {
                        // Any other name becomes a variable, including unknown ones, which
                        // evaluate to 0.0.
                        x = VariableNode(funcStr, variableMap)
                    }
                } else {
                    // Characters such as ')' or an operator in operand position land here; parsing
                    // goes on with an ErrorNode in the tree and the character unconsumed.
                    crashReportingManager.log("unknown string in expression, not able to parse expression using StringExpressionSolver.")
                    return ErrorNode()
                }
                return x
            }

            class NegateNode(val operand: Expression) : Expression() {
                override fun evaluate(): Double {
                    return -1 * operand.evaluate()
                }
            }

            class ConstantNode(val value: Double) : Expression() {
                override fun evaluate(): Double {
                    return value
                }

                override fun evaluateBoolean(): Boolean {
                    return value != 0.toDouble()
                }
            }

            class VariableNode(val variableName: String, val variableMap: CtrlvarMap) : Expression() {
                /**
                 * The map is keyed by this hash rather than by the name, so names with equal hash
                 * codes share one entry.
                 */
                val key = variableName.hashCode()
                override fun evaluate(): Double {
                    // Only Int, Float, Double and String values are converted. A missing key or a value of
                    // any other type gives 0.0, and a String that is not a number throws.
                    if (variableMap.containsKey(key)) {
                        val o = variableMap.get(key)
                        if (o is Int) {
                            return o.toDouble()
                        } else if (o is Float) {
                            return o.toDouble()
                        } else if (o is Double) {
                            return o
                        } else if (o is String) {
                            return o.toDouble()
                        }
                    }
                    return 0.0
                }

                override fun evaluateBoolean(): Boolean {
                    // A missing key is false, and present values of other types are true; an empty
                    // String is false while "0" is true.
                    if (variableMap.containsKey(key)) {
                        val o = variableMap.get(key)
                        if (o is Int) {
                            return o != 0
                        } else if (o is Float) {
                            return (o as Float) != 0.toFloat()
                        } else if (o is Double) {
                            return o != 0.toDouble()
                        } else if (o is String) {
                            return o != ""
                        }
                        return true
                    }
                    return false
                }
            }

            class FunctionNode(val function: ((Double) -> Double)?, val argument: Expression) : Expression() {
                override fun evaluate(): Double {
                    if (function != null) {
                        // function is null only when the table holds null for the name, and then
                        // the result is 0.0.
                        return function(argument.evaluate())
                    }
                    return 0.0
                }
            }

            class ErrorNode : Expression()

            /**
             * parsePowerAndAssign attaches this to the operand just before '{'. In "x>0{y=1}" the
             * target is therefore 0, not the comparison, so "(x>0){y=1}" is needed to guard on the
             * comparison.
             */
            class AssignNode(val target: Expression, val variableMap: CtrlvarMap, val key: Int, val assignment: Pair<String, Expression>) : Expression() {
                override fun evaluate(): Double {
                    val a: Double = target.evaluate()
                    if(a != 0.toDouble()) {
                        // The assigned value is stored as a Double, which VariableNode reads back
                        // directly and StringVariableNode renders as text such as "1.0".
                        variableMap.put(key, assignment.second.evaluate())
                    }
                    return a
                }

                override fun evaluateBoolean(): Boolean {
                    // Used when the tree is evaluated as a condition; the stored value is still
                    // the numeric result of the assignment expression.
                    val a: Boolean = target.evaluateBoolean()
                    if(a) {
                        variableMap.put(key, assignment.second.evaluate())
                    }
                    return a
                }
            }

            class LogicalAndNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    // Short-circuits: when the left side is false, the right side and any
                    // assignment in it are not evaluated.
                    return left.evaluateBoolean() && right.evaluateBoolean()
                }
            }

            class LogicalOrNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    // The right side runs only when the left side is false.
                    return left.evaluateBoolean() || right.evaluateBoolean()
                }
            }

            class LessEqualNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    return left.evaluate() <= right.evaluate()
                }
            }

            class LessThanNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    return left.evaluate() < right.evaluate()
                }
            }

            class GreaterEqualNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    return left.evaluate() >= right.evaluate()
                }
            }

            class GreaterThanNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    return left.evaluate() > right.evaluate()
                }
            }

            class EqualNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    // Exact Double comparison, so 0.1+0.2==0.3 is false, and NaN never equals
                    // itself.
                    return left.evaluate() == right.evaluate()
                }
            }

            class NotEqualNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluateBoolean(): Boolean {
                    return left.evaluate() != right.evaluate()
                }
            }

            class ShiftLeftNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    // Both operands are truncated to Int, and the shift count uses only its low
                    // five bits, so 1<<33 gives 2.
                    return left.evaluate().toInt().shl(right.evaluate().toInt()).toDouble()
                }
            }

            class ShiftRightNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    return left.evaluate().toInt().shr(right.evaluate().toInt()).toDouble()
                }
            }

            class BitAndNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    // Truncates both sides, so 6&3 gives 2 and 6.9|1 gives 7.
                    return left.evaluate().toInt().and(right.evaluate().toInt()).toDouble()
                }
            }

            class BitOrNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    return left.evaluate().toInt().or(right.evaluate().toInt()).toDouble()
                }
            }

            class AddNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    val add = left.evaluate() + right.evaluate()
                    return add
                }
            }

            class SubtractNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    val sub = left.evaluate() - right.evaluate()
                    return sub
                }
            }

            class MultiplyNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    val mul = left.evaluate() * right.evaluate()
                    return mul
                }
            }

            class DivideNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    // Division by zero yields infinity or NaN rather than throwing.
                    val div = left.evaluate() / right.evaluate()
                    return div
                }
            }

            class PowerNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    val result = Math.pow(left.evaluate(), right.evaluate())
                    return result
                }
            }

            class ModuloNode(val left: Expression, val right: Expression) : Expression() {
                override fun evaluate(): Double {
                    // The result keeps the sign of the dividend, so -7%3 gives -1.
                    val mul = left.evaluate() % right.evaluate()
                    return mul
                }
            }

            fun parseMultiplicative(): Expression {
                // The loop folds left, so "8/2/2" is (8/2)/2 = 2.
                var x = parsePowerAndAssign()
                while (true) {
                    if (eat('*'.toInt())) {
                        val y = parsePowerAndAssign()!!
                        x = MultiplyNode(x, y)
                    } else if (eat('/'.toInt())) {
                        val y = parsePowerAndAssign()!!
                        x = DivideNode(x, y)
                    } else if (eat('%'.toInt())) {
                        val y = parsePowerAndAssign()!!
                        x = ModuloNode(x, y)
                    } else {
                        break
                    }
                }
                return x!!
            }

            fun parseAdditive(): Expression {
                var x = parseMultiplicative()
                while (true) {
                    if (eat('+'.toInt())) {
                        val y = parseMultiplicative()!!
                        x = AddNode(x, y)
                    } else if (eat('-'.toInt())) {
                        val y = parseMultiplicative()!!
                        x = SubtractNode(x, y)
                    } else {
                        break
                    }
                }
                return x!!
            }

            fun parsePowerAndAssign(): Expression {
                var x = parsePrimary()
                // Also folds left, so "2^3^2" is (2^3)^2 = 64.
                while (eat('^'.toInt())) {
                    val y = parsePrimary()!!
                    x = PowerNode(x, y)
                }
                // At most one assignment block may follow an operand; a second '{' is left
                // unparsed.
                if (eat('{'.toInt())) {
                    val y: Pair<String, Expression>? = parseAssignment()
                    if (y == null)
                        return x!!
                    var key = y.first.hashCode()
                    x = AssignNode(x, variableMap, key, y)
                }
                return x!!
            }

            fun parseShift(): Expression {
                var x = parseAdditive()
                while (true) {
                    // A lone '<' is a comparison, so unread pushes it back for parseComparison to
                    // read again.
                    if (eat('<'.toInt())) {
                        // ch is checked without skipping spaces, so "1< <2" is not read as a
                        // shift.
                        if (ch == '<'.toInt()) {
                            eat('<'.toInt())
                            val y = parseAdditive()
                            x = ShiftLeftNode(x, y)
                        } else {
                            unread()
                            break
                        }
                    } else if (eat('>'.toInt())) {
                        if (ch == '>'.toInt()) {
                            eat('>'.toInt())
                            val y = parseAdditive()
                            x = ShiftRightNode(x, y)
                        } else {
                            unread()
                            break
                        }
                    } else {
                        break
                    }
                }
                return x!!
            }

            fun parseLogical(): Expression {
                var x = parseBitwise()
                while (true) {
                    // parseBitwise consumes single '&' and pushes back the first '&' of "&&", so
                    // here both characters of the logical operator are read.
                    if (eat('&'.toInt())) {
                        if(ch == '&'.toInt()) {
                            eat('&'.toInt())
                            val y = parseBitwise()
                            x = LogicalAndNode(x, y)
                        } else {
                            unread()
                            break
                        }
                    } else if (eat('|'.toInt())) {
                        if(ch == '|'.toInt()) {
                            eat('|'.toInt())
                            val y = parseBitwise()
                            x = LogicalOrNode(x, y)
                        } else {
                            unread()
                            break
                        }
                    } else {
                        break
                    }
                }
                return x!!
            }

            fun parseBitwise(): Expression {
                var x = parseComparison()
                while (true) {
                    // Seeing "&&" ends the bitwise level and leaves both characters for
                    // parseLogical.
                    if (eat('&'.toInt())) {
                        if(ch == '&'.toInt()) {
                            unread()
                            break
                        }
                        val y = parseComparison()
                        x = BitAndNode(x, y)
                    } else if (eat('|'.toInt())) {
                        if(ch == '|'.toInt()) {
                            unread()
                            break
                        }
                        val y = parseComparison()
                        x = BitOrNode(x, y)
                    } else {
                        break
                    }
                }
                return x!!
            }

            fun parseComparison(): Expression {
                // Comparisons chain left to right over shift-level operands, so "1+1<3" compares 2
                // with 3.
                var x = parseShift()
                while (true) {
                    if (eat('<'.toInt())) {
                        if (ch == '='.toInt()) {
                            eat('='.toInt())
                            val y = parseShift()
                            x = LessEqualNode(x, y)
                        } else {
                            val y = parseShift()
                            x = LessThanNode(x, y)
                        }
                    } else if (eat('>'.toInt())) {
                        if (ch == '='.toInt()) {
                            eat('='.toInt())
                            val y = parseShift()
                            x = GreaterEqualNode(x, y)
                        } else {
                            val y = parseShift()
                            x = GreaterThanNode(x, y)
                        }
                    } else if (eat('='.toInt())) {
                        if (ch == '='.toInt()) {
                            eat('='.toInt())
                            val y = parseShift()
                            x = EqualNode(x, y)
                        } else {
                            unread()
                            return x
                        }
                    } else if (eat('!'.toInt())) {
                        if (ch == '='.toInt()) {
                            eat('='.toInt())
                            val y = parseShift()
                            x = NotEqualNode(x, y)
                        } else {
                            unread()
                            return x
                        }
                    } else break
                }
                return x
            }

            fun unread() {
                // Steps back exactly one character, so callers use it only right after an eat that
                // consumed one operator character.
                ch = if (--pos >= 0) input[pos].toInt() else -1
            }
        }

        // Precedence, lowest first: logical (&&, ||), equality (==, !=),
        // concatenation (+) and assignment ({name = expr}), primary.
        class StringParser(private val input: String, private val variableMap: CtrlvarMap) {
            private var pos = -1
            private var ch = 0
            fun eat(charToEat: Int): Boolean {
                while (ch == ' '.toInt()) nextChar()
                if (ch == charToEat) {
                    nextChar()
                    return true
                }
                return false
            }

            fun nextChar() {
                ch = if (++pos < input.length) input[pos].toInt() else -1
            }

            fun parse(): StringExpression {
                nextChar()
                val x = parseLogical()
                // Leftover input throws a RuntimeException naming the stop position and character,
                // unlike the numeric parser, which logs and returns null.
                if (pos < input.length) throw RuntimeException("Unexpected: total " + pos + " " + ch.toChar())
                return x
            }

            fun parseAssignment(): Pair<String, StringExpression>? {
                eat(' '.toInt())
                val startPos = pos
                if (ch in 'a'.toInt()..'z'.toInt() ||
                    ch in 'A'.toInt()..'Z'.toInt()) { // variable name
                    // Names here take letters only. In "{v1=x}" the name is "v" and the text from
                    // "=" on is left unparsed, so parse throws.
                    while (ch in 'a'.toInt()..'z'.toInt() || ch in 'A'.toInt()..'Z'.toInt()) nextChar()
                    val func = input.substring(startPos, pos).trim(' ')
                    eat('='.toInt())
                    // The value is parsed at equality level, so "&&" or "||" inside the braces is
                    // not part of it.
                    val expr = parseEquality()
                    eat('}'.toInt())
                    return Pair(func, (expr))
                }
                return null
            }

            fun parsePrimary(): StringExpression {
                val startPos = pos
                var x: StringExpression? = null
                // There are no quoted literals: a run of letters, digits, '_' and '.' forms one
                // token, and tokens not in the map evaluate to themselves, so "abc+1" gives
                // "abc1".
                if (eat('('.toInt())) { // parentheses
                    x = parseLogical()
                    eat(')'.toInt())
                } else if (ch in '0'.toInt()..'9'.toInt() ||
                    ch == '_'.toInt() || ch == '.'.toInt() ||
                    ch in 'a'.toInt()..'z'.toInt() ||
                    ch in 'A'.toInt()..'Z'.toInt()) { // functions and variables
                    while (ch in '0'.toInt()..'9'.toInt() ||
                        ch == '_'.toInt() || ch == '.'.toInt() ||
                        ch in 'a'.toInt()..'z'.toInt() ||
                        ch in 'A'.toInt()..'Z'.toInt()) nextChar()
                    val funcStr = input.substring(startPos, pos).trim(' ')
                    // The first operand is the function's input, and the comma-separated operands
                    // after it become args. The parentheses are optional because eat only reports
                    // a miss. Example: "contains(name,ab)==true" tests for a substring.
                    if (stringFunctions.containsKey(funcStr)) {
                        val func = stringFunctions.get(funcStr)
                        var args = ArrayList<StringExpression>()
                        eat('('.toInt())
                        val nextPrimary = parseLogical()
                        while (eat(','.toInt())) {
                            val arg = parseLogical()!!
                            args.add(arg)
                        }
                        eat(')'.toInt())
                        x = StringFunctionNode(args, func, nextPrimary)
                    } else {
                        x = StringVariableNode(funcStr, variableMap)
                    }
                } else {
                    crashReportingManager.log("unknown string in expression, not able to parse expression using StringExpressionSolver.")
                    // A character that cannot start a token, such as '-' or a quote, yields a
                    // StringErrorNode and is left unconsumed.
                    return StringErrorNode()
                }
                return x!!
            }

            class StringFunctionNode(val args: ArrayList<StringExpression>, val function: StringFunction?, val input: StringExpression) : StringExpression() {
                override fun evaluate(): String {
                    // Extra arguments are evaluated before the input, so any assignments inside
                    // them happen first.
                    var va = ArrayList<String>(args.size)
                    args.forEach {
                        va.add(it.evaluate())
                    }
                    if (function != null) {
                        return function.evaluate(input.evaluate(), va)
                    }
                    return ""
                }
            }

            class StringVariableNode(val variableName: String, val variableMap: CtrlvarMap) : StringExpression() {
                val key = variableName.hashCode()
                override fun evaluate(): String {
                    if (variableMap.containsKey(key)) {
                        // Present values are rendered with toString; an absent name returns itself
                        // and so acts as a literal.
                        return variableMap[key].toString()
                    }
                    return variableName
                }
            }

            class StringErrorNode : StringExpression()

            class ConcatNode(val left: StringExpression, val right: StringExpression) : StringExpression() {
                override fun evaluate(): String {
                    val add = left.evaluate() + right.evaluate()
                    return add
                }
            }

            class StringAssignNode(val target: StringExpression, val variableMap: CtrlvarMap, val key: Int, val assignment: Pair<String, StringExpression>) : StringExpression() {
                override fun evaluate(): String {
                    val a: String = target.evaluate()
                    // An empty target string counts as false and skips the assignment.
                    if(a != "") {
                        variableMap.put(key, assignment.second.evaluate())
                    }
                    return a
                }
                override fun evaluateBoolean(): Boolean {
                    val a: Boolean = target.evaluateBoolean()
                    if(a) {
                        variableMap.put(key, assignment.second.evaluate())
                    }
                    return a
                }
            }

            class StringLogicalAndNode(val left: StringExpression, val right: StringExpression) : StringExpression() {
                override fun evaluateBoolean(): Boolean {
                    // Short-circuits like the numeric logical nodes.
                    return left.evaluateBoolean() && right.evaluateBoolean()
                }
            }

            class StringLogicalOrNode(val left: StringExpression, val right: StringExpression) : StringExpression() {
                override fun evaluateBoolean(): Boolean {
                    return left.evaluateBoolean() || right.evaluateBoolean()
                }
            }

            class StringEqualNode(val left: StringExpression, val right: StringExpression) : StringExpression() {
                override fun evaluateBoolean(): Boolean {
                    // Exact, case-sensitive text comparison of both evaluated sides.
                    return left.evaluate() == right.evaluate()
                }
            }

            class StringNotEqualNode(val left: StringExpression, val right: StringExpression) : StringExpression() {
                override fun evaluateBoolean(): Boolean {
                    return left.evaluate() != right.evaluate()
                }
            }

            fun parseConcat(): StringExpression {
                var x = parsePrimary()
                // Concatenation folds left over primaries and is the only value operator on
                // strings.
                while (eat('+'.toInt())) {
                    val y = parsePrimary()!!
                    x = ConcatNode(x, y)
                }
                // Here the assignment targets the whole concatenation before '{'. For example,
                // "a+b{c=a}" stores the text of a under c whenever the joined text is not empty.
                if (eat('{'.toInt())) {
                    val y: Pair<String, StringExpression>? = parseAssignment()
                    if (y == null)
                        return x!!
                    var key = y.first.hashCode()
                    x = StringAssignNode(x, variableMap, key, y)
                }
                return x!!
            }


            fun parseLogical(): StringExpression {
                var x = parseEquality()!!
                while (true) {
                    if (eat('&'.toInt())) {
                        if(ch == '&'.toInt()) {
                            eat('&'.toInt())
                            val y = parseEquality()
                            x = StringLogicalAndNode(x, y)
                        } else {
                            unread()
                            break
                        }
                    } else if (eat('|'.toInt())) {
                        if(ch == '|'.toInt()) {
                            eat('|'.toInt())
                            val y = parseEquality()
                            x = StringLogicalOrNode(x, y)
                        } else {
                            unread()
                            break
                        }
                    } else {
                        break
                    }
                }
                return x
            }

            fun parseEquality(): StringExpression {
                var x = parseConcat()
                while (true) {
                    if (eat('='.toInt())) {
                        if (ch == '='.toInt()) {
                            eat('='.toInt())
                            val y = parseConcat()
                            x = StringEqualNode(x, y)
                        } else {
                            unread()
                            return x
                        }
                    } else if (eat('!'.toInt())) {
                        if (ch == '='.toInt()) {
                            eat('='.toInt())
                            val y = parseConcat()
                            x = StringNotEqualNode(x, y)
                        } else {
                            unread()
                            return x
                        }
                    } else break
                }
                return x
            }

            fun unread() {
                ch = if (--pos >= 0) input[pos].toInt() else -1
            }
        }
    }
}
