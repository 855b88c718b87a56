package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.CTA
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData

/**
 * The inverse of toLabelCtaViewData, where text maps to trendName and cta maps to url.
 */
fun LabelCtaViewData.toBffLabelCta() = CTA(
    trendName = this.text,
    url = this.cta,
    countText = this.countText
)

fun CTA.toLabelCtaViewData() = LabelCtaViewData(
    text = this.trendName,
    countText = this.countText,
    cta = this.url
)
