/*
 * Three separate yes/no queries that report a tip's lifecycle state.
 */
package app.sticker

interface TipState {
    fun isActive(): Boolean
    fun isDismissed(): Boolean
    fun isCompleted(): Boolean
}
