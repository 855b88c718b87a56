/*
 * Wraps SingleItemSelectionList as a page, passing the labels and selection callback through
 * unchanged. It also includes a preview with four sample labels.
 */
package com.dorririx.creation.presentation.compose.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorririx.creation.presentation.compose.organisms.SingleItemSelectionList

@Composable
fun TextItemSelectionListPage(textContainerList: List<String>, itemSelectionListener: (Int) -> Unit) {
    SingleItemSelectionList(textContainerList = textContainerList, itemSelectionListener = itemSelectionListener)
}

@Preview
@Composable
fun showTestMyView (){
    // The preview delegates to a private composable, so only this entry point is visible outside
    // the file.
    testMyView()
}

@Composable
private fun testMyView(){
    TextItemSelectionListPage(listOf("text a", "text b", "text c", "text d")){}
}
