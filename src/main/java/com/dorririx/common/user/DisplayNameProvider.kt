/*
 * Supplies a display name: formattedName treats a null name as empty, trims characters at or below
 * a space from both ends, and passes the result to StringUtils.capitalizeWords.
 */
package com.dorririx.common.user

import android.text.TextUtils
import com.dorririx.common.utils.StringUtils

interface DisplayNameProvider {
    val label: String?

    val name: String?
        get() = ""

    val formattedName: String
        get() {
            var displayName = name ?: ""
            if (!TextUtils.isEmpty(displayName)) {
                displayName = displayName.trim { it <= ' ' }
            }
            return StringUtils.capitalizeWords(displayName)
        }
}
