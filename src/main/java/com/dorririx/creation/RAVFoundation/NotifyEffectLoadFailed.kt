/*
 * Reports an effect load failure; a null listener is skipped.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.fragments.EffectLoadListener

internal fun notifyEffectLoadFailed(effectLoadListener: EffectLoadListener?) {
        effectLoadListener?.onFailure()
    }
