package com.dorririx.buzz_ui_impl.ui.snapper

/**
 * Item specific information, which is exposed by subclasses
 */
abstract class SnapperLayoutItemInfo {
    abstract val index: Int
    abstract val offset: Int
    abstract val size: Int

    /**
     * Reads the abstract getters, so it prints the subclass's current values.
     */
    override fun toString(): String = "SnapperLayoutItemInfo(index=$index, offset=$offset, size=$size)"
}
