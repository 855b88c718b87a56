/*
 * Forwards ad events: trackEvent passes each name and parameter map unchanged to the
 * AdEventReporter given at construction. The constants hold the event name strings.
 */
package com.inmobi.blend.ads.utils;

import java.util.HashMap;

public class EventLog {
   private static final String TAG = "EventLog";
   public static final String EVENT_A9_BID_REQUESTED = "A9_BID_REQUESTED";
   public static final String EVENT_A9_BID_RECEIVED = "A9_BID_RECEIVED";
   public static final String EVENT_AD_LOADED = "AD_LOADED";
   public static final String EVENT_AD_CLICKED = "AD_CLICKED";
   public static final String EVENT_AD_FAILED = "AD_FAILED";
   public static final String EVENT_AD_IMPRESION = "AD_IMPRESSION";
   public static final String EVENT_AD_REMOTE_CONFIG_ERROR = "AD_NO_RC_ERROR";
   private final AdEventReporter adEventReporter;

   /**
    * Package-private, so code outside this package gets instances through EventLog_Factory or
    * injection.
    */
   EventLog(AdEventReporter adEventReporter) {
      this.adEventReporter = adEventReporter;
   }

   public void trackEvent(String eventName, HashMap<String, String> params) {
      this.adEventReporter.reportEvent(eventName, params);
   }
}
