@file:OptIn(InternalResourceApi::class)

package com.selrofen.shop.copona.injector.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Receiver of the lettered drawable accessors, as the callers pass it:
 * DrawableAccessor.drawableA(DrawableRes).
 */
object DrawableRes

/**
 * The lettered drawables the shop's AppStrings hands out. Their art is not in the tree: each one
 * is a placeholder, a plain square in its own colour, read from the classpath under
 * composeResources/com.selrofen.shop.copona.injector.generated.resources/drawable/. Each resource
 * is built once, on first read.
 */
object DrawableAccessor {
    private val drawableAResource: DrawableResource by lazy { placeholder("drawable_a") }
    private val drawableBResource: DrawableResource by lazy { placeholder("drawable_b") }
    private val drawableCResource: DrawableResource by lazy { placeholder("drawable_c") }
    private val drawableDResource: DrawableResource by lazy { placeholder("drawable_d") }
    private val drawableEResource: DrawableResource by lazy { placeholder("drawable_e") }
    private val drawableFResource: DrawableResource by lazy { placeholder("drawable_f") }
    private val drawableGResource: DrawableResource by lazy { placeholder("drawable_g") }
    private val drawableHResource: DrawableResource by lazy { placeholder("drawable_h") }
    private val drawableIResource: DrawableResource by lazy { placeholder("drawable_i") }
    private val drawableJResource: DrawableResource by lazy { placeholder("drawable_j") }
    private val drawableKResource: DrawableResource by lazy { placeholder("drawable_k") }
    private val drawableLResource: DrawableResource by lazy { placeholder("drawable_l") }
    private val drawableMResource: DrawableResource by lazy { placeholder("drawable_m") }
    private val drawableNResource: DrawableResource by lazy { placeholder("drawable_n") }
    private val drawableOResource: DrawableResource by lazy { placeholder("drawable_o") }
    private val drawablePResource: DrawableResource by lazy { placeholder("drawable_p") }
    private val drawableQResource: DrawableResource by lazy { placeholder("drawable_q") }
    private val drawableRResource: DrawableResource by lazy { placeholder("drawable_r") }
    private val drawableTResource: DrawableResource by lazy { placeholder("drawable_t") }
    private val drawableUResource: DrawableResource by lazy { placeholder("drawable_u") }
    private val drawableVResource: DrawableResource by lazy { placeholder("drawable_v") }
    private val drawableWResource: DrawableResource by lazy { placeholder("drawable_w") }
    private val drawableXResource: DrawableResource by lazy { placeholder("drawable_x") }
    private val drawableYResource: DrawableResource by lazy { placeholder("drawable_y") }
    private val drawableZResource: DrawableResource by lazy { placeholder("drawable_z") }
    private val drawableUpperAResource: DrawableResource by lazy { placeholder("drawable_upper_a") }
    private val drawableUpperBResource: DrawableResource by lazy { placeholder("drawable_upper_b") }
    private val drawableUpperCResource: DrawableResource by lazy { placeholder("drawable_upper_c") }
    private val drawableUpperDResource: DrawableResource by lazy { placeholder("drawable_upper_d") }
    private val drawableUpperEResource: DrawableResource by lazy { placeholder("drawable_upper_e") }
    private val drawableUpperFResource: DrawableResource by lazy { placeholder("drawable_upper_f") }
    private val drawableUpperGResource: DrawableResource by lazy { placeholder("drawable_upper_g") }
    private val errorDrawableResource: DrawableResource by lazy { placeholder("error_drawable") }
    private val firstSpareDrawableResource: DrawableResource by lazy { placeholder("first_spare_drawable") }
    private val secondSpareDrawableResource: DrawableResource by lazy { placeholder("second_spare_drawable") }
    private val thirdSpareDrawableResource: DrawableResource by lazy { placeholder("third_spare_drawable") }
    private val fourthSpareDrawableResource: DrawableResource by lazy { placeholder("fourth_spare_drawable") }

    fun drawableA(res: DrawableRes): DrawableResource = drawableAResource
    fun drawableB(res: DrawableRes): DrawableResource = drawableBResource
    fun drawableC(res: DrawableRes): DrawableResource = drawableCResource
    fun drawableD(res: DrawableRes): DrawableResource = drawableDResource
    fun drawableE(res: DrawableRes): DrawableResource = drawableEResource
    fun drawableF(res: DrawableRes): DrawableResource = drawableFResource
    fun drawableG(res: DrawableRes): DrawableResource = drawableGResource
    fun drawableH(res: DrawableRes): DrawableResource = drawableHResource
    fun drawableI(res: DrawableRes): DrawableResource = drawableIResource
    fun drawableJ(res: DrawableRes): DrawableResource = drawableJResource
    fun drawableK(res: DrawableRes): DrawableResource = drawableKResource
    fun drawableL(res: DrawableRes): DrawableResource = drawableLResource
    fun drawableM(res: DrawableRes): DrawableResource = drawableMResource
    fun drawableN(res: DrawableRes): DrawableResource = drawableNResource
    fun drawableO(res: DrawableRes): DrawableResource = drawableOResource
    fun drawableP(res: DrawableRes): DrawableResource = drawablePResource
    fun drawableQ(res: DrawableRes): DrawableResource = drawableQResource
    fun drawableR(res: DrawableRes): DrawableResource = drawableRResource
    fun drawableT(res: DrawableRes): DrawableResource = drawableTResource
    fun drawableU(res: DrawableRes): DrawableResource = drawableUResource
    fun drawableV(res: DrawableRes): DrawableResource = drawableVResource
    fun drawableW(res: DrawableRes): DrawableResource = drawableWResource
    fun drawableX(res: DrawableRes): DrawableResource = drawableXResource
    fun drawableY(res: DrawableRes): DrawableResource = drawableYResource
    fun drawableZ(res: DrawableRes): DrawableResource = drawableZResource
    fun drawableUpperA(res: DrawableRes): DrawableResource = drawableUpperAResource
    fun drawableUpperB(res: DrawableRes): DrawableResource = drawableUpperBResource
    fun drawableUpperC(res: DrawableRes): DrawableResource = drawableUpperCResource
    fun drawableUpperD(res: DrawableRes): DrawableResource = drawableUpperDResource
    fun drawableUpperE(res: DrawableRes): DrawableResource = drawableUpperEResource
    fun drawableUpperF(res: DrawableRes): DrawableResource = drawableUpperFResource
    fun drawableUpperG(res: DrawableRes): DrawableResource = drawableUpperGResource
    fun errorDrawable(res: DrawableRes): DrawableResource = errorDrawableResource
    fun firstSpareDrawable(res: DrawableRes): DrawableResource = firstSpareDrawableResource
    fun secondSpareDrawable(res: DrawableRes): DrawableResource = secondSpareDrawableResource
    fun thirdSpareDrawable(res: DrawableRes): DrawableResource = thirdSpareDrawableResource
    fun fourthSpareDrawable(res: DrawableRes): DrawableResource = fourthSpareDrawableResource

    private fun placeholder(name: String): DrawableResource = DrawableResource(
        "drawable:$name",
        setOf(ResourceItem(setOf(), "composeResources/com.selrofen.shop.copona.injector.generated.resources/drawable/$name.xml", -1, -1)),
    )
}
