package com.dorririx.launcher

import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.fx.FXViewModel
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FxModel
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import vh.CategoryItem

/**
 * The effects panel's data (its host, the camera, is not built yet): FXViewModel
 * lists a stage's categories and a sub-category's fx from the app's server (a local one here).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FxServerDataTest {

    private val categories = """{"gsc":200,"data":{"next":null,"categories":[{"name":"Faces","identifier":"c1",
        "featType":"effects","lb":null,"custom":null,"childCat":{"next":null,"subCategories":[
        {"name":"New","identifier":"s1","lb":null,"custom":null,"parentId":null}]}}]}}"""

    private val features = """{"gsc":200,"data":{"next":null,"features":[
        {"type":"effects","identifier":"e1","name":"Hat","meta":{}},
        {"type":"effects","identifier":"e2","name":"Mask","meta":{"requiredModelResources":["face_model"]}}]}}"""

    @Test
    fun subCategoriesTakeTheirCategorysTypeAndFxNeedingMissingModelsAreLeftOut() {
        goOnline()
        LoginServer { path, _ ->
            when {
                path.startsWith("/v1/creation/getCategories") && "stage=camera" in path -> loginAnswer(categories)
                path.startsWith("/v1/creation/getCreationFeatures") && "subCatId=s1" in path -> loginAnswer(features)
                else -> MockResponse().setResponseCode(404)
            }
        }.use {
            val viewModel = FXViewModel()
            var stage: NetworkResult<List<CategoryItem>>? = null
            viewModel.loadFxByStage("camera").observeForever { stage = it }
            idleUntil { stage != null }
            val category = ((stage as NetworkResult.Success).data.single().data as FXCategory)
            val subCategory = category.childCategories.fxCatList.single()
            assertEquals("effects" to "c1", subCategory.fxType to subCategory.parentCategoryId)

            var fx: NetworkResult<List<CategoryItem>>? = null
            viewModel.loadSubCategoryFx("camera", subCategory.id, subCategory.fxType).observeForever { fx = it }
            idleUntil { fx != null }
            // The device has no face model (the creation config lists none), so the mask is left out
            assertEquals(listOf("e1"), (fx as NetworkResult.Success).data.map { (it.data as FxModel).id })
        }
    }
}
