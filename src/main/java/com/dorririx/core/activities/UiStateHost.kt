package com.dorririx.core.activities

import com.dorririx.libBaseUi.BaseFragment2

interface UiStateHost {

    fun shouldHandleBack() = false

    fun setUiState(uiState: Int)

    val baseUi: BaseFragment2?
}
