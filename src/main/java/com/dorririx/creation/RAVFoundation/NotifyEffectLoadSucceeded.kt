/*
 * Reports an effect load success; a null listener is skipped.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.fragments.EffectLoadListener

internal fun notifyEffectLoadSucceeded(effectLoadListener: EffectLoadListener?) {
        effectLoadListener?.onSuccess()
    }
