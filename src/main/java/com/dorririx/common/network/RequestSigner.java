/*
 * Adds signing headers to an OkHttp builder. Callers set flags with the chained setters, then
 * build adds the headers and returns the same builder. The timestamp is the server-adjusted time
 * encrypted through ApiHeaders. The signature is an HMAC over a SHA-1 hex of the guest id, that
 * encrypted time, a random number and the payload.
 */
package com.dorririx.common.network;

import android.util.Pair;

import com.dorririx.common.extentions.StringExtensionsKtKt;

import java.security.SecureRandom;
import java.util.Random;

import okhttp3.Request;

public class RequestSigner {

    private static final Random random = new SecureRandom();
    private Request.Builder requestBuilder;
    private String payload;
    private boolean signEnabled;
    private boolean timestampEnabled;

    public RequestSigner(Request.Builder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    private static Pair<String, String> signHeader(String body, String ekey, String rand) {
        String input = ApiHeaders.getGuestId() + ekey + rand + body;
        String hashed = StringExtensionsKtKt.sha1Hex(input);
        return new Pair<>("req-secure-v1", ApiHeaders.hmacSign(hashed, ApiHeaders.authKey3));
    }

    // Encrypted current time, corrected by the server clock offset.
    private static Pair<String, String> timestampPair() {
        String timeStamp;
        Pair<Long, Long> ts = ServerClock.getServerTime();
        // The offset is the server time minus the local time it arrived: a sample of 1,000,500
        // received at local 1,000,000 adds 500 ms. Before any sample exists the pair is (0, 0), so
        // the local time is used unchanged.
        long offset = ts.first - ts.second;
        timeStamp = String.valueOf(System.currentTimeMillis() + offset);
        timeStamp = ApiHeaders.encryptWithKey(timeStamp, ApiHeaders.defaultEmptyKey);
        return new Pair<>(ApiHeaders.defaultEmptyKey, timeStamp);
    }

    public RequestSigner setSignature(boolean sign, String body) {
        signEnabled = sign;
        payload = body;
        return this;
    }

    public RequestSigner setTimestampEnabled(boolean enabled) {
        timestampEnabled = enabled;
        return this;
    }

    public Request.Builder build() {
        Pair<String, String> keys = null;
        // Signing needs the encrypted timestamp, so enabling the signature alone still adds the
        // timestamp headers and fills keys before it is read below.
        if (timestampEnabled || signEnabled) {
            keys = timestampPair();
            requestBuilder.addHeader("s-ekey", keys.first);
            requestBuilder.addHeader("s-ents", keys.second);
        }
        if (signEnabled) {
            // A number from 0 to 99999, sent as s-rand and also mixed into the signed input.
            String rand = String.valueOf(random.nextInt(100000));
            Pair<String, String> sign = signHeader(payload, keys.second, rand);
            requestBuilder.addHeader("s-auth", sign.first);
            requestBuilder.addHeader("s-genh", sign.second);
            requestBuilder.addHeader("s-rand", rand);
        }
        return requestBuilder;
    }
}
