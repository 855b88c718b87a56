package com.dorririx.creation.presentation.compose.pages.billboard

/** A tab of the billboard's bottom strip: what it opens and its label. */
data class BillBoardTab(val type: TabType, val title: String)
