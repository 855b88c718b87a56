/*
 * Broadcast receiver that looks for a four-digit one-time code in incoming SMS text and posts it
 * as an OTP_RECEIVED event through EventManager. Intents with the SMS Retriever action go to
 * handleRetrievedSms, which reads the Status extra and also posts a timeout event. Every other
 * intent is read as a raw SMS delivery carrying a "pdus" extra. Text qualifies only if it contains
 * the brand word and "OTP", and the first space-separated word of exactly four digits is sent.
 * Exceptions go to the injected logger rather than propagating.
 */
package app.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.dorririx.loginImpl.di.LoginComponentHolder;

import analytics.Logger;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;

public class SmsRetrieverReceiver extends BroadcastReceiver {
    private Logger logger;


    public SmsRetrieverReceiver() {
        // The logger is read once, when the receiver is constructed.
        logger  = LoginComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            handleRetrievedSms(intent);
        } else {
            handleSmsBroadcast(intent);
        }
    }

    /**
     * SMS Retriever API Related Handling
     */

    void handleRetrievedSms(Intent intent) {
        BaseBundle extras = intent.getExtras();
        if (extras == null) return;
        Object statusExtra = extras.get(SmsRetriever.EXTRA_STATUS);
        // A missing or wrongly typed status ends handling without any event.
        if (!(statusExtra instanceof Status)) return;
        Status status = (Status) statusExtra;
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String smsText = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (smsText == null) return;
                try {
                    if (smsText.contains("dorririx") || smsText.contains("DORRIRIX")) {
                        if (smsText.contains("OTP")) {
                            // Splitting on single spaces means a code with attached punctuation
                            // fails, e.g. "1234." has length 5; "Your OTP is 1234 now" yields
                            // "1234".
                            String[] words = smsText.split(" ");
                            for (String word : words) {
                                // The length test plus the digits-only pattern accept exactly four
                                // ASCII digits.
                                if (word.length() == 4 && word.matches("[0-9]+")) {
                                    // Only the first qualifying word is posted, and the event
                                    // reaches observers later on the main thread.
                                    EventManager.getInstance().postEvent(AnalyticsEvent.OTP_RECEIVED, word);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.logException(e);
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                // Posted with no arguments, so observers get an empty args array.
                EventManager.getInstance().postEvent(AnalyticsEvent.SMS_RETRIEVER_TIMEOUT);
                // Status codes other than success and timeout are ignored.
                break;
        }
    }

    /**
     * Inbox BroadCast API Related Handling
     */

    void handleSmsBroadcast(Intent intent) {
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            try {
                // A wrongly typed extra throws here and is caught by the outer handler, which ends
                // the whole scan.
                Object[] pdus = (Object[]) extras.get("pdus");
                if (pdus == null) return;
                for (Object pdu : pdus) {
                    // Each PDU is checked on its own, so a brand word in one part and "OTP" or the
                    // code in another do not combine.
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                    String address = message.getDisplayOriginatingAddress();
                    String data = message.getDisplayMessageBody();
                    try {
                        // The sender is matched only in upper case, the body in either of the two
                        // listed casings.
                        if (address.contains("DORRIRIX") || data.contains("dorririx") || data.contains("DORRIRIX")) {
                            if (data.contains("OTP")) {
                                String[] mObjects = data.split(" ");
                                for (String otpString : mObjects) {
                                    if (otpString.length() == 4 && otpString.matches("[0-9]+")) {
                                        EventManager.getInstance().postEvent(AnalyticsEvent.OTP_RECEIVED, otpString);
                                        // Returning here also skips any remaining PDUs once a code
                                        // is found.
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // This inner catch lets scanning go on with the next PDU.
                        logger.logException(e);
                    }
                }
            } catch (Exception e) {
                logger.logException(e);
            }
        }
    }


}
