/*
 * Callback type that receives each audio level update as a double.
 */
package com.dorririx.dorririx_ams_rtc_imp.utility;

public interface AudioLevelListener {
    public void onAudioLevelUpdated(double audioLevel);
}
