package com.dorririx.creation.presentation.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.dorririx.creation.presentation.compose.pages.billboard_text.BillboardTextData
import com.dorririx.creation.presentation.compose.pages.billboard_text.BottomActionClickType

/**
 * Holds the billboard text page's state; each call replaces it with one field changed.
 */
class BillboardTextViewModel : ViewModel() {

    private val mutableState = mutableStateOf(BillboardTextData())
    val state: State<BillboardTextData> get() = mutableState

    private fun update(change: (BillboardTextData) -> BillboardTextData) {
        mutableState.value = change(mutableState.value)
    }

    fun updateText(text: String) = update { it.copy(text = text) }

    fun updateTextColor(index: Int) = update { it.copy(textColorIndex = index) }

    fun updateFont(index: Int) = update { it.copy(fontIndex = index) }

    fun updateBackground(index: Int) = update { it.copy(backgroundIndex = index) }

    fun updateBottomAction(type: BottomActionClickType) = update { it.copy(clickType = type) }

    fun setKeyboardHeight(heightDp: Int) = update { it.copy(keyboardHeight = heightDp, keyboardVisible = true) }

    fun setKeyboardVisible(visible: Boolean) = update { it.copy(keyboardVisible = visible) }

    fun setImeInset(insetDp: Int) = update { it.copy(imeInset = insetDp) }
}
