package com.dorririx.core.activities

import com.dorririx.libBaseUi.BasePageFragment

interface UiStateHost {

    fun shouldHandleBack() = false

    fun setUiState(uiState: Int)

    val baseUi: BasePageFragment?
}
