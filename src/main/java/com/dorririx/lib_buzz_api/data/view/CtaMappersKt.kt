/*
 * Maps text and url between CtaViewData and CTA, leaving the other four CTA arguments null.
 */
package com.dorririx.lib_buzz_api.data.view

import com.selrofen.dorririx.bff_models.buzz.CTA

fun CtaViewData.toBuzzCta() = CTA(text, url, null, null, null, null)

fun CTA.toCtaViewData(): CtaViewData =
    CtaViewData.GenericCtaViewData(text, url)
