package com.dorririx.creation.fx

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The subcategory shown last in each fx category, by category id. */
class SelectedCatIdViewModel : ViewModel() {
    val selectedMap: MutableLiveData<Map<String, String>> = MutableLiveData()

    fun updateSelectedSubCat(categoryId: String, subCategoryId: String) {
        selectedMap.value = (selectedMap.value ?: emptyMap()) + (categoryId to subCategoryId)
    }
}
