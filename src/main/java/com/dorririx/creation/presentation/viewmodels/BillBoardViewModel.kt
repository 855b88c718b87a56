package com.dorririx.creation.presentation.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * The billboard camera's tab (0 album, 1 camera, as BillBoardPage's strip orders them), kept while
 * the screen is recreated.
 */
class BillBoardViewModel : ViewModel() {

    val selectedTabIndex: MutableState<Int> = mutableStateOf(1)
}
