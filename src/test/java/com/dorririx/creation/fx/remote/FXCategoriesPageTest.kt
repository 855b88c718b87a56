package com.dorririx.creation.fx.remote

import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class FXCategoriesPageTest {

    private val adapter = Moshi.Builder().build().adapter(FXApi.FXCategoriesData::class.java)

    @Test
    fun categoriesPageReadsItsCategoriesSubCategoriesAndNextPage() {
        val page = adapter.fromJson(
            """{"categories":[{"name":"Filters","identifier":"cat_filters","featType":"filters","lb":"New","u":1700,
                "childCat":{"subCategories":[{"name":"Warm","identifier":"sub_warm","lb":null,"custom":null,"parentId":"cat_filters"}],"next":null}}],
                "next":"https://fx.example/categories?page=2"}"""
        )!!

        assertEquals("https://fx.example/categories?page=2", page.nextUrl)
        val category = page.fxCatList.single()
        assertEquals("cat_filters", category.id)
        assertEquals("cat", category.type)
        assertEquals("New", category.label)
        assertEquals(1700L, category.updatedTime)
        // no allowMask in the JSON: the category is offered in every camera mode
        assertEquals(CameraModeMask.defaultMask(), category.allowedModes)
        val sub = category.childCategories.fxCatList.single()
        assertEquals("Warm", sub.name)
        assertEquals("subCat", sub.type)
        assertEquals("effects", sub.fxType)
        assertEquals("cat_filters", sub.parentCategoryId)
        assertNull(category.childCategories.nextUrl)

        // a page without its list is rejected
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"next":null}""") }
    }
}
