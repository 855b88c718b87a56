/*
 * Contract for a product store whose current result is observed as a StateFlow and updated by
 * suspending saves.
 */
package app.buzz

import com.dorririx.lib_buzz_api.data.view.ProductViewData
import app.result.ProductResult
import kotlinx.coroutines.flow.StateFlow

interface ProductViewStore{
    fun getProductFlow(): StateFlow<ProductResult<ProductViewData?>>
    suspend fun saveProduct(productId: String, productViewData: ProductViewData?)
}
