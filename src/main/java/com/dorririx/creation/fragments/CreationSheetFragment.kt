package com.dorririx.creation.fragments

import android.os.Bundle
import callback.Callback
import callbacks.EventCallbacks
import com.dorririx.libBaseUi.BaseFragment

/**
 * The creation sheet CreationNavigationManagerImp.showCreationSheet opens. Written from that one
 * caller's builder: nothing in the tree says what the sheet lists, so it holds the caller's
 * settings only (README).
 */
class CreationSheetFragment : BaseFragment() {
    private var onPrev: EventCallbacks? = null
    private var onFinished: Callback? = null

    class Builder {
        private var onPrev: EventCallbacks? = null
        private var onFinished: Callback? = null
        private var source = 0
        private var selectedIndex = 0
        private var cancelable = true

        fun setListeners(onPrev: EventCallbacks?, onFinished: Callback?) = apply {
            this.onPrev = onPrev
            this.onFinished = onFinished
        }

        fun setSource(source: Int) = apply { this.source = source }

        fun setSelectedIndex(selectedIndex: Int) = apply { this.selectedIndex = selectedIndex }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build(): CreationSheetFragment = CreationSheetFragment().also {
            it.onPrev = onPrev
            it.onFinished = onFinished
            it.arguments = Bundle().apply {
                putInt("source", source)
                putInt("selected_index", selectedIndex)
                putBoolean("cancelable", cancelable)
            }
        }
    }
}
