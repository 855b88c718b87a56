/*
 * Supplies the mini product sheet as a page fragment: it passes id, view data and source straight
 * to MiniPdpFragment.newInstance and reports its fixed tag as source name.
 */
package com.dorririx.shop.impl.miniPdp

import app.buzz.ProductActionProvider
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.lib_buzz_api.data.view.ProductViewData

class MiniPdpFragmentProvider : ProductActionProvider {
    private val tag = "MiniPdpFragment"
    override val sourceName: String
        get() = tag

    override fun createProductSheet(productId: String?, product: ProductViewData?, source: String?): BasePageFragment {
        return MiniPdpFragment.newInstance(productId, product, source)
    }

}
