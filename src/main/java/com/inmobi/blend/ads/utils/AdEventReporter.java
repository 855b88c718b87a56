/*
 * Receives the event name and parameters that EventLog forwards.
 */
package com.inmobi.blend.ads.utils;

import java.util.HashMap;

public interface AdEventReporter {
   void reportEvent(String eventName, HashMap<String, String> params);
}
