/*
 * Caches one server-time sample together with the local time it arrived, which RequestSigner turns
 * into a clock offset. The first getServerTime call fetches the sample inline under a lock and
 * rechecks inside it, so concurrent callers fetch only once.
 */
package com.dorririx.common.network;

import android.util.Pair;

import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.utils.GscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerClock {
    // (server time, local time when it was received)
    private static Pair<Long, Long> serverTimePair = new Pair<>(0L, 0L);
    private static final Object lock = new Object();
    private static NetworkClient apiClient = CommonComponentHolder.INSTANCE.getDependencies().getNetworkClient();

    public static Pair<Long, Long> getServerTime() {
        // Zero means no sample yet. A null response, a parse error, a non-ok status or a missing
        // network_ts (read as 0) leaves it at zero, so the next call fetches again.
        if (serverTimePair.first == 0) {
            synchronized (lock) {
                if (serverTimePair.first == 0) {
                    String nts = apiClient.getStringSync("/v1/secure/nts", null, null, false);
                    try {
                        if (nts == null) {
                            return serverTimePair;
                        }
                        JSONObject resp = new JSONObject(nts);
                        if (GscUtils.isGscOk(resp)) {
                            setServerTime(resp.optLong("network_ts"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return serverTimePair;
    }

    /**
     * Records the local receipt time with the sample, so the derived offset stays correct however
     * old the sample is.
     */
    public static void setServerTime(long nts) {
        serverTimePair = new Pair<>(nts, System.currentTimeMillis());
    }
}
