// Stand-in for the Truecaller Android SDK's TruecallerSdkScope (com.truecaller.android.sdk), which
// the registry does not serve: the options TruecallerSDK.init is set up with (the consent screen's
// look and links) and the callback that receives the result.
package com.truecaller.android.sdk

import android.content.Context

class TruecallerSdkScope private constructor(val context: Context, val callback: ITrueCallback) {

    class Builder(private val context: Context, private val callback: ITrueCallback) {
        private val options = HashMap<String, Any>()

        fun consentMode(mode: Int) = apply { options["consentMode"] = mode }
        fun buttonColor(color: Int) = apply { options["buttonColor"] = color }
        fun buttonTextColor(color: Int) = apply { options["buttonTextColor"] = color }
        fun loginTextPrefix(prefix: Int) = apply { options["loginTextPrefix"] = prefix }
        fun loginTextSuffix(suffix: Int) = apply { options["loginTextSuffix"] = suffix }
        fun ctaTextPrefix(prefix: Int) = apply { options["ctaTextPrefix"] = prefix }
        fun buttonShapeOptions(shape: Int) = apply { options["buttonShapeOptions"] = shape }
        fun privacyPolicyUrl(url: String) = apply { options["privacyPolicyUrl"] = url }
        fun termsOfServiceUrl(url: String) = apply { options["termsOfServiceUrl"] = url }
        fun footerType(type: Int) = apply { options["footerType"] = type }
        fun consentTitleOption(option: Int) = apply { options["consentTitleOption"] = option }

        fun build(): TruecallerSdkScope = TruecallerSdkScope(context, callback)
    }
}
