/*
 * Implements AppStrings as a singleton that looks up each drawable resource once from the
 * generated DrawableAccessor and hands it back through matching getters, and builds a font family
 * from four generated font resources. Every private field is evaluated when the object is first
 * touched, so the first read of any property pays for all the lookups, including the spare ones
 * that no getter returns. Each getter only returns its field, so repeated reads give the same
 * reference. Only getFontFamily is composable, because the resource-backed Font it calls must run
 * inside composition.
 */
package com.shop.injector.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.selrofen.shop.copona.injector.generated.resources.DrawableAccessor
import com.selrofen.shop.copona.injector.generated.resources.DrawableRes
import com.selrofen.shop.copona.injector.generated.resources.FontAccessor
import com.selrofen.shop.copona.injector.generated.resources.FontRes
import com.shop.common.api.shared.AppStrings
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.Font

/**
 * As a Kotlin object it is initialized once, on first access, and holds no mutable state after
 * that.
 */
object SharedResourcesImpl: AppStrings {

    /**
     * Fields are not in alphabetical order. Declaration order only sets the order of lookups
     * during initialization, and each getter below names its field directly, so fields can be
     * reordered or added as long as each getter still points at the right one.
     */
    private val resourceQ = DrawableAccessor.drawableQ(DrawableRes)
    private val resourceD = DrawableAccessor.drawableD(DrawableRes)
    private val resourceK = DrawableAccessor.drawableK(DrawableRes)
    private val resourceJ = DrawableAccessor.drawableJ(DrawableRes)
    private val resourceUpperF = DrawableAccessor.drawableUpperF(DrawableRes)
    private val resourceX = DrawableAccessor.drawableX(DrawableRes)
    private val resourceUpperE = DrawableAccessor.drawableUpperE(DrawableRes)
    private val resourceUpperG = DrawableAccessor.drawableUpperG(DrawableRes)
    private val resourceA = DrawableAccessor.drawableA(DrawableRes)
    private val resourceUpperA = DrawableAccessor.drawableUpperA(DrawableRes)
    private val errorResource = DrawableAccessor.errorDrawable(DrawableRes)
    private val resourceF = DrawableAccessor.drawableF(DrawableRes)
    private val resourceY = DrawableAccessor.drawableY(DrawableRes)
    // Loaded but not exposed through AppStrings
    private val firstSpareResource = DrawableAccessor.firstSpareDrawable(DrawableRes)
    private val resourceE = DrawableAccessor.drawableE(DrawableRes)
    private val resourceB = DrawableAccessor.drawableB(DrawableRes)
    // Loaded but not exposed through AppStrings
    private val secondSpareResource = DrawableAccessor.secondSpareDrawable(DrawableRes)
    private val resourceV = DrawableAccessor.drawableV(DrawableRes)
    // Loaded but not exposed through AppStrings
    private val thirdSpareResource = DrawableAccessor.thirdSpareDrawable(DrawableRes)
    private val resourceI = DrawableAccessor.drawableI(DrawableRes)
    private val resourceN = DrawableAccessor.drawableN(DrawableRes)
    private val resourceUpperC = DrawableAccessor.drawableUpperC(DrawableRes)
    private val resourceR = DrawableAccessor.drawableR(DrawableRes)
    // Loaded but not exposed through AppStrings
    private val fourthSpareResource = DrawableAccessor.fourthSpareDrawable(DrawableRes)
    private val resourceU = DrawableAccessor.drawableU(DrawableRes)
    private val resourceO = DrawableAccessor.drawableO(DrawableRes)
    private val resourceZ = DrawableAccessor.drawableZ(DrawableRes)
    private val resourceT = DrawableAccessor.drawableT(DrawableRes)
    private val resourceW = DrawableAccessor.drawableW(DrawableRes)
    private val resourceM = DrawableAccessor.drawableM(DrawableRes)
    private val resourceH = DrawableAccessor.drawableH(DrawableRes)
    private val resourceL = DrawableAccessor.drawableL(DrawableRes)
    private val resourceUpperD = DrawableAccessor.drawableUpperD(DrawableRes)
    private val resourceUpperB = DrawableAccessor.drawableUpperB(DrawableRes)
    private val resourceC = DrawableAccessor.drawableC(DrawableRes)
    private val resourceG = DrawableAccessor.drawableG(DrawableRes)
    private val resourceP = DrawableAccessor.drawableP(DrawableRes)

    /**
     * Getters pair by suffix: stringA returns resourceA, stringB returns resourceB, and so on.
     * Each read runs the getter but only returns the stored field, so no lookup is repeated.
     */
    override val stringA: DrawableResource
        get() = resourceA
    override val stringB: DrawableResource
        get() = resourceB
    override val stringC: DrawableResource
        get() = resourceC
    override val stringD: DrawableResource
        get() = resourceD
    override val stringE: DrawableResource
        get() = resourceE
    override val stringF: DrawableResource
        get() = resourceF
    override val stringG: DrawableResource
        get() = resourceG
    override val stringH: DrawableResource
        get() = resourceH
    override val stringI: DrawableResource
        get() = resourceI
    override val stringJ: DrawableResource
        get() = resourceJ
    override val stringK: DrawableResource
        get() = resourceK
    override val stringL: DrawableResource
        get() = resourceL
    override val stringM: DrawableResource
        get() = resourceM
    override val stringN: DrawableResource
        get() = resourceN
    override val stringO: DrawableResource
        get() = resourceO
    override val stringP: DrawableResource
        get() = resourceP
    override val stringQ: DrawableResource
        get() = resourceQ
    override val stringR: DrawableResource
        get() = resourceR
    override val stringT: DrawableResource
        get() = resourceT
    override val stringU: DrawableResource
        get() = resourceU
    override val stringV: DrawableResource
        get() = resourceV
    override val stringW: DrawableResource
        get() = resourceW
    override val stringX: DrawableResource
        get() = resourceX
    override val stringY: DrawableResource
        get() = resourceY
    override val stringZ: DrawableResource
        get() = resourceZ
    /**
     * The Upper-prefixed getters, A through G, form a set separate from the lowercase ones;
     * stringUpperC, for example, returns resourceUpperC, not resourceC.
     */
    override val stringUpperA: DrawableResource
        get() = resourceUpperA
    override val stringUpperB: DrawableResource
        get() = resourceUpperB
    override val stringUpperC: DrawableResource
        get() = resourceUpperC
    override val stringUpperD: DrawableResource
        get() = resourceUpperD
    override val stringUpperE: DrawableResource
        get() = resourceUpperE
    override val stringUpperF: DrawableResource
        get() = resourceUpperF
    override val stringUpperG: DrawableResource
        get() = resourceUpperG


    /**
     * error returns errorResource, which was loaded with all the other fields when the object
     * initialized.
     */
    override val error: DrawableResource
        get() = errorResource

    /**
     * Marked composable because the compose resources Font it calls is itself composable and
     * resolves the font file within composition; calling getFontFamily outside a composable will
     * not compile.
     */
    @Composable
    override fun getFontFamily(): FontFamily {
        // A new FontFamily is built on every call. Its four faces are all normal style and differ
        // only in weight, so match them by the weight arguments, not the accessor ordinals:
        // firstSoraFont is the Bold face and secondSoraFont the ExtraLight one. A weight not
        // listed falls back to the nearest face, so Light (300) resolves to ExtraLight (200) and
        // SemiBold (600) to Bold (700).
        return FontFamily(
            Font(
                FontAccessor.secondSoraFont(FontRes),
                FontWeight.ExtraLight,
                FontStyle.Normal
            ),
            Font(
                FontAccessor.thirdSoraFont(FontRes),
                FontWeight.Medium,
                FontStyle.Normal
            ),
            Font(
                FontAccessor.fourthSoraFont(FontRes),
                FontWeight.Normal,
                FontStyle.Normal
            ),
            Font(
                FontAccessor.firstSoraFont(FontRes),
                FontWeight.Bold,
                FontStyle.Normal
            )
        )
    }
}
