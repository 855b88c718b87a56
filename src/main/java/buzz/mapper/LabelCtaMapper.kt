package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.CTA
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData

/**
 * The inverse of toLabelCtaViewData, where trendName maps to text; the other CTA fields stay null.
 */
fun LabelCtaViewData.toBffLabelCta() = CTA(
    text = this.trendName,
    url = this.url,
    subText = null,
    ctaText = null,
    countText = this.countText,
    bgColor = null
)

fun CTA.toLabelCtaViewData() = LabelCtaViewData(
    trendName = this.text,
    countText = this.countText,
    url = this.url
)
