/*
 * Ad-enable checks, with or without a Context, plus an opt-out flag.
 */
package com.inmobi.blend.ads.utils;

import android.content.Context;

public interface BlendAdUtils {
   boolean isAdsEnable();
   boolean isAdsEnable(Context context);
   boolean isCCPAFlagOPTOUT();
}
