/*
 * Holds the states and index for a callback. When it is invoked, it ignores its i_2 receiver,
 * calls updateQueryIfUnique with the held values, and shows a toast chosen by the Boolean it
 * returns.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.text.i_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class QuerySearchBoxRowLambda1 {
    private val contextList: MutableState<List<String>?>
    private val queryList: SnapshotStateList<String>
    private val value: MutableState<String?>
    private val currentState: MutableState<SuggestionState?>
    private val index: Int

    constructor(
        contextList: MutableState<List<String>?>,
        queryList: SnapshotStateList<String>,
        value: MutableState<String?>,
        currentState: MutableState<SuggestionState?>,
        index: Int
    ) {
        this.contextList = contextList
        this.queryList = queryList
        this.value = value
        this.currentState = currentState
        this.index = index
    }

    operator fun invoke(receiver: i_2) {
        // The MutableState holders are passed rather than their values, so the callee reads the
        // current state when it runs and can write to it.
        val result: Boolean = updateQueryIfUnique(contextList, queryList, value, currentState, index)
        showAddCardToast(result)
    }
}
