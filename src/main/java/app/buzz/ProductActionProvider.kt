/*
 * Contract that builds a product sheet page from a product id, product data and a source name.
 */
package app.buzz

import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.libBaseUi.BasePageFragment

interface ProductActionProvider{
    fun createProductSheet(productId: String?, product: ProductViewData?, source: String?) : BasePageFragment
    val sourceName: String
}
